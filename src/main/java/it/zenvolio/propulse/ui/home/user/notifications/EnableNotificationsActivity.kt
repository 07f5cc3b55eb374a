package it.zenvolio.propulse.ui.home.user.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.factory.NotificationsViewModel

/**
 * "My notifications": the alarm types; a tap opens the channel settings of that type.
 */
class EnableNotificationsActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()

        val viewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationsViewModel::class.java)
        val adapter = AlarmTypeAdapter()
        adapter.onItemClick = { navigator.openSelectNotifications(this, it) }
        findViewById<ViewGroup>(R.id.content_frame).addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@EnableNotificationsActivity)
            this.adapter = adapter
        })

        observeResource(viewModel.alarmTypesResult,
            onSuccess = { adapter.items = it },
            onError = { handleError(it, navigator) },
            onLoading = { updateLoader(it) })
        viewModel.loadAlarmTypes()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, EnableNotificationsActivity::class.java)
    }
}
