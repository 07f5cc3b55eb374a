/*
 * Keeps the alarm report's filter and runs use cases whose results land in four Resource fields
 * that the screen observes. The alarm list needs a date range and unit ids from updateFilter;
 * after that, every updateFilter call or alarmTypes assignment reloads it. Recent alarms and the
 * two mark-as-read actions are independent one-shot requests, each paired with its own Resource.
 */
package it.zenvolio.propulse.ui.home.report.alarms

import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.Alarm
import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.entity.RecentAlarm
import it.zenvolio.propulse.usecase.AlarmListUseCase
import it.zenvolio.propulse.usecase.AlarmReportUseCase
import it.zenvolio.propulse.usecase.GetRecentAlarmList
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.RecentAlarmUseCase
import app.ui.resource.Resource
import org.joda.time.DateTime
import javax.inject.Inject

class AlarmResultViewModel @Inject constructor(
    private val getAlarmListUseCase: AlarmListUseCase,
    private val markAlarmAsReadUseCase: AlarmReportUseCase,
    private val markAlarmAsReadRecentUseCase: RecentAlarmUseCase,
    private val getRecentAlarmListUseCase: GetRecentAlarmList
) : BaseViewModel() {
    /**
     * All three stay null until updateFilter runs, which keeps loadAlarms a no-op before then.
     */
    private var fromDate: DateTime? = null
    private var toDate: DateTime? = null
    private var unitIds: List<String>? = null
    /**
     * Assigning types reloads at once. Before the first updateFilter, though, the new types are
     * only stored and take effect on the next load.
     */
    var alarmTypes = listOf<AlarmType>()
        set(value) {
            field = value
            loadAlarms()
        }

    val alarmsState: Resource<List<Alarm>> =
        Resource()
    val markAsReadState: Resource<Boolean> =
        Resource()
    val markRecentAsReadState: Resource<Boolean> =
        Resource()
    val recentAlarmsState: Resource<List<RecentAlarm>> =
        Resource()

    /**
     * All three filter values are replaced before the single reload, so the request never mixes
     * old and new values.
     */
    fun updateFilter(fromDate: DateTime, toDate: DateTime, unitIds: List<String>) {
        this@AlarmResultViewModel.fromDate = fromDate
        this@AlarmResultViewModel.toDate = toDate
        this@AlarmResultViewModel.unitIds = unitIds
        loadAlarms()
    }

    fun loadRecentAlarms() {
        subscribe(getRecentAlarmListUseCase.execute(NoParams()), recentAlarmsState)
    }

    fun markAlarmAsRead(alarmId: String, unitId: String) {
        val params = AlarmReportUseCase.Params(alarmId, unitId)
        subscribe(markAlarmAsReadUseCase.execute(params), markAsReadState)
    }

    fun markRecentAlarmAsRead(recentAlarm: RecentAlarm) {
        subscribe(markAlarmAsReadRecentUseCase.execute(RecentAlarmUseCase.Params(recentAlarm)), markRecentAsReadState)
    }

    fun loadAlarms() {
        // Copying into locals lets the nullable vars be smart-cast. Dates are sent as epoch millis
        // and lists as fresh mutable copies; an empty type list simply sends no type ids.
        val alarmTypeIds = alarmTypes.map { it.id }
        val fromDateNotNull = fromDate
        val toDateNotNull = toDate
        val unitsNotNull = unitIds
        if (fromDateNotNull != null && toDateNotNull != null && unitsNotNull != null) {
            subscribe(
                getAlarmListUseCase.execute(
                    AlarmListUseCase.Params(
                        fromDateNotNull.millis,
                        toDateNotNull.millis, unitsNotNull.toMutableList(), alarmTypeIds.toMutableList()
                    )
                ), alarmsState
            )
        }
    }
}
