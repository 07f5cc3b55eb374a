package it.zenvolio.propulse.ui.home.report.alarms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.home.alarms.RecentAlarmListAdapter
import org.joda.time.DateTime

/**
 * The alarm list: in REPORT mode the alarms of the units selected in the activity's fleet
 * selection between from and to, in RECENT mode the recent alarms.
 */
class AlarmResultsFragment : BaseFragment() {

    object factory {
        fun setArguments(fragment: AlarmResultsFragment, from: DateTime, to: DateTime, type: AlarmTabFragment.AlarmType2) {
            fragment.arguments = Bundle().apply {
                putSerializable("from", from)
                putSerializable("to", to)
                putSerializable("type", type)
            }
        }
    }

    lateinit var fleetViewModel: FleetSelectionViewModel

    private val alarmResultViewModel: AlarmResultViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(AlarmResultViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        if (args.getSerializable("type") == AlarmTabFragment.AlarmType2.RECENT) {
            val adapter = RecentAlarmListAdapter()
            adapter.onAlarmClick = { alarmResultViewModel.markRecentAlarmAsRead(it) }
            (view as RecyclerView).adapter = adapter
            observeResource(alarmResultViewModel.recentAlarmsState, onSuccess = { adapter.alarms = it },
                onError = { activity?.handleError(it, navigator) }, onLoading = this::updateLoader)
            alarmResultViewModel.loadRecentAlarms()
        } else {
            val adapter = AlarmListAdapter()
            adapter.onMarkAsReadListener = { alarmResultViewModel.markAlarmAsRead(it.alarmId, it.unitId) }
            (view as RecyclerView).adapter = adapter
            observeResource(alarmResultViewModel.alarmsState, onSuccess = { adapter.alarms = it },
                onError = { activity?.handleError(it, navigator) }, onLoading = this::updateLoader)
            observeResource(alarmResultViewModel.markAsReadState, onSuccess = { alarmResultViewModel.loadAlarms() },
                onError = { activity?.handleError(it, navigator) })
            fleetViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(FleetSelectionViewModel::class.java)
            alarmResultViewModel.updateFilter(
                args.getSerializable("from") as DateTime,
                args.getSerializable("to") as DateTime,
                fleetViewModel.getSelectedEquipmentsArray().map { it.unitId }
            )
        }
    }
}
