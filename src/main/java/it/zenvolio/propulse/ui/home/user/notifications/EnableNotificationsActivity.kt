/*
 * Builds the notifications screen in code: a switch for the global mode above a list of alarm
 * types. The switch and the list are filled from two separate loads on the activity-scoped
 * NotificationsViewModel. Tapping the switch writes the mode, and tapping a type opens its
 * settings through the navigator. Only the alarm types load drives the loader.
 */
package it.zenvolio.propulse.ui.home.user.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.factory.NotificationsViewModel

/**
 * "My notifications": the alarm types; a tap opens the channel settings of that type.
 */
class EnableNotificationsActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackButton()

        // Scoped to this activity, so the view model survives rotation and its Resources are
        // observed again after it.
        val viewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationsViewModel::class.java)
        val adapter = AlarmTypeAdapter()
        adapter.onItemClick = { navigator.openSelectNotifications(this, it) }
        // the global mode: on = the per-type settings ("CUSTOM"), off = no notifications
        val mode = SwitchCompat(this).apply { text = translate("app.mobile.notifications") }
        // A click listener, not a checked-change listener, so only the user's taps write the mode.
        // Setting isChecked from stateResult below does not call back into the view model.
        mode.setOnClickListener { viewModel.setNotificationsMode(mode.isChecked) }
        findViewById<ViewGroup>(R.id.content_frame).addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(mode)
            addView(RecyclerView(this@EnableNotificationsActivity).apply {
                layoutManager = LinearLayoutManager(this@EnableNotificationsActivity)
                this.adapter = adapter
            })
        })
        observeResource(viewModel.stateResult,
            onSuccess = { mode.isChecked = it },
            onError = { handleError(it, navigator) })
        // Loads the current mode. The switch shows unchecked until this load succeeds.
        viewModel.loadState()

        observeResource(viewModel.alarmTypesResult,
            onSuccess = { adapter.items = it },
            onError = { handleError(it, navigator) },
            onLoading = { updateLoader(it) })
        // Independent of the mode load; the list fills whenever its own result arrives.
        viewModel.loadAlarmTypes()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, EnableNotificationsActivity::class.java)
    }
}
