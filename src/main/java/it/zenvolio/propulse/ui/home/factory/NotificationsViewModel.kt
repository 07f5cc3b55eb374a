/*
 * Drives the notification settings screen, where each public method runs one use case and hands
 * its stream to BaseViewModel.subscribe along with a Resource that receives the outcome. Unit
 * lists are loaded into unitListResult. The two unit-update methods then patch that cached
 * response instead of reloading it, so a list must be loaded before either update runs, or the
 * stream fails with "Missing Data". Alarm types, per-type state and the global notifications mode
 * each report through their own Resource.
 */
package it.zenvolio.propulse.ui.home.factory

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import it.zenvolio.propulse.alarmsettings.AlarmTypeCheckUseCase
import it.zenvolio.propulse.alarmsettings.AlarmTypeStateUseCase
import it.zenvolio.propulse.alarmsettings.AlarmTypesListUseCase
import it.zenvolio.propulse.alarmsettings.EnableAlarmTypeUseCase
import it.zenvolio.propulse.alarmsettings.GetNotificationsUnit
import it.zenvolio.propulse.alarmsettings.GetNotificationsUnitList
import it.zenvolio.propulse.alarmsettings.UnitListUseCase
import it.zenvolio.propulse.alarmsettings.UpdateAlarmTypeUseCase
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.NotificationsAlarmTypeState
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.entity.NotificationsUnitList
import it.zenvolio.propulse.entity.NotificationsUnitListResponse
import it.zenvolio.propulse.ui.home.user.notifications.NotificationCheckModel
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class NotificationsViewModel @Inject constructor(
    private val getNotificationAlarmTypeStateUseCase: AlarmTypeStateUseCase,
    private val getNotificationAlarmTypeUseCase: AlarmTypesListUseCase,
    private val getNotificationsFilteredUseCase: UnitListUseCase,
    private val getNotificationsStateUseCase: AlarmTypeCheckUseCase,
    private val setNotificationAlarmTypeStateUseCase: UpdateAlarmTypeUseCase,
    private val setNotificationsStateUseCase: EnableAlarmTypeUseCase,
    private val setNotificationUnitUseCase: GetNotificationsUnit,
    private val setNotificationUnitForUseCase: GetNotificationsUnitList
) : BaseViewModel() {
    val stateResult = Resource<Boolean>()
    val alarmTypesResult = Resource<List<NotificationsAlarmType>>()
    val alarmTypeStateResult = Resource<NotificationsAlarmTypeState>()
    val unitListResult = Resource<NotificationsUnitListResponse>()

    /**
     * Holds the mode last sent by setNotificationsMode, either "CUSTOM" or "DISABLED", and stays
     * "" before the first call.
     */
    private var notificationsMode: String = ""

    // Applies the changed units to the currently loaded unit list
    private fun updateNotificationList(type: NotificationType): ObservableTransformer<NotificationsUnitList, NotificationsUnitListResponse> {
        // compose applies this transformer at once, so the cached response is read when
        // updateUnitsForType is called, not when each item arrives; later changes to
        // unitListResult are not seen by that stream.
        return ObservableTransformer {
            val response = unitListResult.value
            if (response != null) {
                // For each emitted change, units whose id is in entry.unitIds are rebuilt with
                // updateUnit(entry.enabled, type) and the rest are kept, then updateEntries swaps
                // in the new list. Example: cached [a, b, c] with unitIds [b] gives [a, b', c].
                it.concatMap { entry ->
                    Observable.fromIterable(response.items.map<NotificationsUnit, NotificationsUnit> { unit ->
                        if (entry.unitIds.contains(unit.unitId)) unit.updateUnit(
                            entry.enabled,
                            type
                        ) else unit
                    }).toList().toObservable().map { response.updateEntries(it) }
                }
            } else {
                // With no loaded list, the upstream use case stream is never subscribed, and
                // subscribe receives this error instead.
                Observable.error(RuntimeException("Missing Data"))
            }
        }
    }

    /**
     * Uses the same capture-at-compose rule as updateNotificationList, but here each emitted unit
     * replaces its match by id through UnitUpdateMapper.
     */
    private fun updateNotifications(): ObservableTransformer<NotificationsUnit, NotificationsUnitListResponse> {
        return ObservableTransformer {
            val response = unitListResult.value
            if (response != null) {
                it.concatMap(UnitUpdateMapper(response))
            } else {
                Observable.error(RuntimeException("Missing Data"))
            }
        }
    }

    /**
     * Fills alarmTypesResult with the list of available alarm types.
     */
    fun loadAlarmTypes() =
        subscribe(getNotificationAlarmTypeUseCase.execute(NoParams()), alarmTypesResult)

    /**
     * The state for one alarm code lands in alarmTypeStateResult, the same Resource that
     * updateAlarmTypeState writes.
     */
    fun loadAlarmTypeState(alarmCode: String) =
        subscribe(
            getNotificationAlarmTypeStateUseCase.execute(
                AlarmTypeStateUseCase.Params(
                    alarmCode
                )
            ), alarmTypeStateResult
        )

    /**
     * Replaces unitListResult wholesale, and both update methods later patch this response.
     */
    fun loadFilteredUnits(
        alarmType: String,
        unitFilter: String,
        page: Int
    ) = subscribe(
        getNotificationsFilteredUseCase.execute(
            UnitListUseCase.Params(
                alarmType,
                unitFilter,
                page
            )
        ), unitListResult
    )

    /**
     * Writes to stateResult, which setNotificationsMode shares.
     */
    fun loadState() =
        subscribe(getNotificationsStateUseCase.execute(NoParams()), stateResult)

    /**
     * Sends one enabled flag for many units of a single channel type, then patches the cached list
     * using that same type.
     */
    fun updateUnitsForType(
        alarmType: String,
        type: NotificationType,
        enabled: Boolean,
        unitIds: List<String>
    ) = subscribe(
        setNotificationUnitForUseCase.execute(
            GetNotificationsUnitList.Params(
                alarmType,
                type,
                enabled,
                unitIds
            )
        ).compose(updateNotificationList(type)),
        unitListResult
    )

    /**
     * The use case emits a single unit that replaces the cached entry with the same unitId; Params
     * take unitName before unitId.
     */
    fun updateUnit(
        alarmType: String,
        unitId: String,
        unitName: String,
        webEnabled: Boolean,
        pushEnabled: Boolean,
        mailEnabled: Boolean
    ) = subscribe(
        setNotificationUnitUseCase.execute(
            GetNotificationsUnit.Params(
                alarmType,
                webEnabled,
                pushEnabled,
                mailEnabled,
                unitName,
                unitId
            )
        ).compose(
            updateNotifications()
        ),
        unitListResult
    )

    /**
     * Unpacks the check model's three channel flags and writes the resulting state to
     * alarmTypeStateResult.
     */
    fun updateAlarmTypeState(
        alarmCode: String,
        notificationCheckModel: NotificationCheckModel
    ) = subscribe(
        setNotificationAlarmTypeStateUseCase.execute(
            UpdateAlarmTypeUseCase.Params(
                alarmCode,
                notificationCheckModel.webEnabled,
                notificationCheckModel.pushEnabled,
                notificationCheckModel.mailEnabled
            )
        ), alarmTypeStateResult
    )

    fun setNotificationsMode(enable: Boolean) {
        // true maps to "CUSTOM" and false to "DISABLED"; the outcome goes to stateResult.
        notificationsMode = if (enable) "CUSTOM" else "DISABLED"
        subscribe(
            setNotificationsStateUseCase.execute(
                EnableAlarmTypeUseCase.Params(
                    notificationsMode
                )
            ),
            stateResult
        )
    }
}
