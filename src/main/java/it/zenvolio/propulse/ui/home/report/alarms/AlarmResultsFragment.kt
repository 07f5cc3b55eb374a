/*
 * Wires the alarm list screen to its view models, and onViewCreated chooses one of two setups from
 * the "type" argument. In RECENT mode, the list comes from AlarmResultViewModel, and each
 * successful mark-as-read reloads it. In REPORT mode, the activity-scoped FleetSelectionViewModel
 * supplies the selected units. Each time it emits, the filter is set from those units and the
 * from/to arguments. The filter button opens AlarmTypesActivity for a result, and onActivityResult
 * stores the chosen types in the view model. The arguments must be set through
 * factory.setArguments before the view is created, because onViewCreated reads them with
 * requireArguments.
 */
package it.zenvolio.propulse.ui.home.report.alarms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.home.alarms.RecentAlarmListAdapter
import it.zenvolio.propulse.ui.home.report.alarmtypes.AlarmTypesActivity
import kotlinx.android.synthetic.main.fragment_alarm_results.*
import org.joda.time.DateTime

/**
 * The alarm list: in REPORT mode the alarms of the units selected in the report wizard (kept by the
 * repository) between from and to, filtered by the alarm types picked on AlarmTypesActivity; in
 * RECENT mode the recent alarms, where showing more of one marks it read.
 */
class AlarmResultsFragment : BaseFragment() {

    /**
     * The keys "from", "to" and "type" must match the ones read in onViewCreated. Joda DateTime is
     * Serializable, so it can be stored in the bundle as it is.
     */
    object factory {
        fun setArguments(fragment: AlarmResultsFragment, from: DateTime, to: DateTime, type: AlarmTabFragment.AlarmType2) {
            fragment.arguments = Bundle().apply {
                putSerializable("from", from)
                putSerializable("to", to)
                putSerializable("type", type)
            }
        }
    }

    /**
     * The same code is sent with the AlarmTypesActivity request and checked in onActivityResult.
     */
    private val alarmTypesRequestCode = 4100

    /**
     * Assigned only in the REPORT branch of onViewCreated; reading it after a RECENT setup throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fleetViewModel: FleetSelectionViewModel

    /**
     * Scoped to this fragment. The fleet selection, by contrast, is scoped to the activity, so it
     * holds the selection made on other screens of that activity.
     */
    private val alarmResultViewModel: AlarmResultViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(AlarmResultViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_alarm_results, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        rv.layoutManager = LinearLayoutManager(context)
        // Any other value takes the REPORT branch, including a missing argument.
        if (args.getSerializable("type") == AlarmTabFragment.AlarmType2.RECENT) {
            val adapter = RecentAlarmListAdapter()
            // The tap only asks for the mark; the list is refreshed when markRecentAsReadState
            // succeeds.
            adapter.onAlarmClick = { alarmResultViewModel.markRecentAlarmAsRead(it) }
            rv.adapter = adapter
            // Recent alarms are not filtered by type, so the filter button is hidden.
            filter_btn.visibility = View.GONE
            observeResource(alarmResultViewModel.recentAlarmsState, onSuccess = { adapter.alarms = it },
                onError = { activity?.handleError(it, navigator) }, onLoading = this::updateLoader)
            // Reloads after each successful mark, so that the list shows the read state.
            observeResource(alarmResultViewModel.markRecentAsReadState, onSuccess = { alarmResultViewModel.loadRecentAlarms() },
                onError = { activity?.handleError(it, navigator) })
            alarmResultViewModel.loadRecentAlarms()
        } else {
            val adapter = AlarmListAdapter()
            // Marking needs both the alarm id and the unit id; the list reloads on the success
            // observed below.
            adapter.onMarkAsReadListener = { alarmResultViewModel.markAlarmAsRead(it.alarmId, it.unitId) }
            rv.adapter = adapter
            filter_btn.clicks {
                // Sends the ids of the types chosen so far, so that the picker can open with them
                // preselected.
                navigator.openAlarmTypesForResult(this, alarmResultViewModel.alarmTypes.map { it.id }.toTypedArray(), alarmTypesRequestCode)
            }
            observeResource(alarmResultViewModel.alarmsState, onSuccess = { adapter.alarms = it },
                onError = { activity?.handleError(it, navigator) }, onLoading = this::updateLoader)
            observeResource(alarmResultViewModel.markAsReadState, onSuccess = { alarmResultViewModel.loadAlarms() },
                onError = { activity?.handleError(it, navigator) })
            fleetViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(FleetSelectionViewModel::class.java)
            // Runs on every emission of the selection, so a changed selection refilters with the
            // same period. The casts need "from" and "to" to be present.
            observeResource(fleetViewModel.getSelectedItem(), onSuccess = { units ->
                alarmResultViewModel.updateFilter(
                    args.getSerializable("from") as DateTime,
                    args.getSerializable("to") as DateTime,
                    units.map { it.unitId }
                )
            }, onError = { activity?.handleError(it, navigator) })
            // Nothing is loaded until this call makes the selection emit and sets the filter.
            fleetViewModel.loadSelectedItems()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returns no data, leaves the current alarm types in
        // place.
        if (requestCode == alarmTypesRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            alarmResultViewModel.alarmTypes = AlarmTypesActivity.getSelectedAlarmTypes(data)
        }
    }
}
