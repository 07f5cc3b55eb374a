/*
 * Shows a searchable list of notification groups and hands the chosen one back to the caller as an
 * activity result. Callers build the launch intent with createIntent, which carries the
 * preselected row and a notification position. onCreate wires the injected adapter and asks the
 * view model to load groups. When they arrive, a "no group" row is put first, the assign button is
 * enabled and search filtering starts. On assign, the selected position is read against the full
 * list, and the shifted index, name, id and the echoed notification position are returned.
 */
package it.zenvolio.propulse.ui.creategeofencename

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.view.clicks
import app.ui.observe.observeResource
import com.jakewharton.rxbinding3.widget.textChanges
import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.NotificationGroup
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import kotlinx.android.synthetic.main.activity_assign_notification_group.*
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_base_toolbar.content_frame

class AssignNotificationGroupActivity : ToolbarActivity() {


    companion object {
        var selectedGroupIdExtra = "EXTRA_SELECTED_GROUP_ID"
        var selectedGroupNameExtra = "EXTRA_SELECTED_GROUP_NAME"
        var selectedIndexExtra = "EXTRA_SELECTED_GROUP"
        /**
         * This key string is the same as selectedIndexExtra's, so the preselected position going
         * in and the index coming out use one extra name.
         */
        var initialPositionExtra = "EXTRA_SELECTED_GROUP"
        var notificationPositionExtra = "EXTRA_NOTIFICATION_POSITION"

        /**
         * currentlySelectedGroup is an adapter position, where 0 is the "no group" row.
         * notificationPosition is only passed through and returned unchanged in the result.
         */
        fun createIntent(context: Context, currentlySelectedGroup: Int, notificationPosition: Int): Intent {
            val i=Intent(context, AssignNotificationGroupActivity::class.java)
            i.putExtra(initialPositionExtra,currentlySelectedGroup)
            i.putExtra(notificationPositionExtra,notificationPosition)
            i.putExtra(notificationPositionExtra,notificationPosition)
            return i
        }

    }

    lateinit var notificationGroupsViewModel : GeofenceNameViewModel
    @Inject lateinit var adapter : NotificationGroupAdapter
    /**
     * This holds the loaded groups with the "no group" row at index 0. It is set only in
     * onSuccess, which is why the assign button stays disabled until then.
     */
    lateinit var notificationList : List<NotificationGroup>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content_frame.addView(LayoutInflater.from(this).inflate(R.layout.activity_assign_notification_group, null, false))
        notificationGroupsViewModel = ViewModelProviders.of(this,viewModelFactory).get(GeofenceNameViewModel::class.java)
        setToolbarTitle(translate(resources.getString(R.string.voc_app_mobile_assigneNotificationGroup)))
        setupToolbar()
        rv.adapter=adapter
        // If the extra is missing, the default 0 selects the "no group" row once the list is
        // loaded.
        adapter.selectedPosition=intent.getIntExtra(initialPositionExtra,0)
        assign_btn.isEnabled = false
        assign_btn.clicks {
            val intent = Intent()
            // the list starts with the "no group" entry, so the group index is shifted by one
            intent.putExtra(selectedIndexExtra, adapter.selectedPosition - 1)
            // The name and id come from the whole list, whether or not a search shows the row.
            intent.putExtra(selectedGroupNameExtra,notificationList[adapter.selectedPosition].value)
            // The position is echoed back so the caller can tell which notification the chosen
            // group belongs to. If it is missing, 1 is returned.
            intent.putExtra(notificationPositionExtra,getIntent().getIntExtra(notificationPositionExtra,1))
            // Choosing the "no group" row returns the id "-1" and an index of -1.
            intent.putExtra(selectedGroupIdExtra,  notificationList[adapter.selectedPosition].id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        observeResource(notificationGroupsViewModel.groupsLiveData,
                onSuccess = {
                    val entries=it.toMutableList()
                    entries.add(0,NotificationGroup("-1",resources.getString(R.string.voc_app_mobile_noNotificationGroupAssigned)))
                    notificationList = entries.toList()
                    assign_btn.isEnabled = true
                    adapter.allGroups=notificationList
                    adapter.groups=notificationList
                    setupSearch()
                },
                onError = { Log.d(screenName,"FAILURE");this@AssignNotificationGroupActivity.handleError(it,navigator) },
                onLoading = { loadingState -> updateLoader(loadingState) })
        // Loading starts only after the observer is registered, so the loading, success and error
        // states all reach the callbacks above.
        notificationGroupsViewModel.loadGroups()
    }


    /**
     * This runs only from onSuccess, after notificationList is set, so the filter never reads an
     * uninitialised list. textChanges emits the current text on subscribe, so any text already
     * typed is applied at once.
     */
    private fun setupSearch() {
        search_et.textChanges().subscribe { sequence ->
            Log.d("SEARCH",sequence.toString())
            if (sequence.isNotEmpty())
                // Matching is a case-insensitive substring test. For example, typing "ma" keeps a
                // group named "Main Office".
                adapter.groups=notificationList.filter { it.value.toLowerCase().contains(sequence.toString().toLowerCase())}
            else
                adapter.groups=notificationList
            // When a filter matches nothing, the list is hidden and the empty view is shown
            // instead.
            setEmptyState(adapter.groups.isEmpty())
        }
    }
    private fun setEmptyState(emptyState : Boolean) {
        if (emptyState) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

}
