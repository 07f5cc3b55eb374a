/*
 * Implements EquipmentRepository by wrapping ApiService calls in BaseRepository's
 * executeOrRestore, each under a string tag, and keeps the selected equipment in a field that
 * later calls read. The two selection-based reports fan out over that field. getEquipmentReport
 * makes one status request per unit, sorts each result with SortStatusesMapper and pairs it with
 * its unit through PairWithEquipmentMapper, then gathers every pair into one list.
 * getHistoryReport instead emits one bounding box and item pair per unit. getEquipmentCalendar is
 * the one method here that returns the ApiService Observable without executeOrRestore.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.entity.Alarm
import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.EngineSlot
import it.zenvolio.propulse.entity.EquipmentCalendar
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus
import it.zenvolio.propulse.entity.FuelConsumptionResponse
import it.zenvolio.propulse.entity.HistoryItem
import it.zenvolio.propulse.entity.LastInfo
import it.zenvolio.propulse.entity.RecentAlarm
import javax.inject.Inject
import javax.inject.Singleton

/** One per app: the report wizard stores the selected equipment here for the result screens. */
@Singleton
class EquipmentRepositoryImpl @Inject constructor(
    private val mRemoteDataSource: ApiService,
    private val mPreferencesDataSource: SessionStore,
) : BaseRepository(), EquipmentRepository {

    /**
     * Replaced as a whole by setSelectedEquipment and reset by clearSelectedEquipment; each report
     * reads it when the report method is called, not when the result is subscribed.
     */
    private var selectedEquipment: List<EquipmentInfo> = emptyList()

    // A unit whose status request fails contributes an empty status list.
    override fun getEquipmentReport(
        authToken: String,
        fromDate: Long,
        toDate: Long
    ): Observable<List<Pair<EquipmentInfo, List<EquipmentStatus>>>> {
        // flatMap merges the per-unit requests, so the gathered list follows completion order
        // rather than selection order. For example, with units A then B where B answers first, the
        // result is [(B, statuses), (A, statuses)]. The fallback runs before sorting and pairing,
        // so a failed unit still appears as (unit, empty list). With nothing selected, toList
        // emits one empty list.
        return executeOrRestore(
            "GET_EQUIP_REPORT", Observable.fromIterable(
                selectedEquipment
            ).flatMap { info ->
                mRemoteDataSource.getEquipmentStatuses(
                    authToken,
                    fromDate,
                    toDate,
                    info.unitId
                ).onErrorResumeNext(
                    Observable.just(
                        listOf()
                    )
                )
                    .map(SortStatusesMapper)
                    .map(PairWithEquipmentMapper(info))
            }.toList()
                .toObservable()
        )
    }

    override fun markAlarmAsRead(
        authToken: String,
        alarmId: String,
        unitId: String
    ): Observable<Boolean> {
        // Shares the MARK_ALARM_AS_READ tag with markRecentAlarmAsRead, which sends a whole
        // RecentAlarm instead of separate ids.
        return executeOrRestore(
            "MARK_ALARM_AS_READ", mRemoteDataSource.markAlarmAsReadById(
                authToken,
                alarmId,
                unitId
            )
        )
    }

    override fun clearSelectedEquipment() {
        selectedEquipment = emptyList()
    }

    /**
     * Observable.just captures the list as it is now, so a later setSelectedEquipment does not
     * change what this Observable emits.
     */
    override fun getSelectedEquipment(): Observable<List<EquipmentInfo>> {
        return Observable.just(selectedEquipment)
    }

    override fun getAlarmTypes(authToken: String): Observable<List<AlarmType>> {
        return executeOrRestore(
            "GET_ALARM_TYPES", mRemoteDataSource.getAlarmTypes(
                authToken
            )
        )
    }

    override fun getEngineReport(
        authToken: String,
        fromDate: Long,
        toDate: Long,
        unitId: String
    ): Observable<List<EngineSlot>> {
        // The saved-login value is not used; it only gates the engine request, which runs once for
        // each value getSavedLogin emits, so an empty saved-login stream sends no request. Only
        // the engine request's error is turned into an empty slot list.
        return executeOrRestore(
            "GET_ENGINE_REPORT",
            mPreferencesDataSource.getSavedLogin().flatMap {
                mRemoteDataSource.getEngineSlots(
                    authToken,
                    fromDate,
                    toDate,
                    unitId
                ).onErrorResumeNext(
                    Observable.just(listOf())
                )
            }
        )
    }

    override fun setSelectedEquipment(listSelectedItem: List<EquipmentInfo>):
            Observable<Boolean> {
        // Stores the given list without copying and emits true at once; nothing is sent to the
        // API.
        selectedEquipment = listSelectedItem
        return Observable.just(true)
    }

    override fun getHistoryReport(
        authToken: String,
        fromDate: Long,
        toDate: Long
    ): Observable<Pair<BoundingBox, List<HistoryItem>>> {
        // Each selected unit gets its own request with a one-element unit list, and each response
        // is mapped on its own, so subscribers get one (BoundingBox, items) pair per unit in merge
        // order. With nothing selected, the Observable completes without emitting. Unlike
        // getEquipmentReport, a failing unit request is not replaced with an empty result.
        return executeOrRestore(
            "GET_HISTORY_REPORT",
            Observable.fromIterable(selectedEquipment)
                .flatMap {
                    mRemoteDataSource.getHistoryReport(authToken,
                        fromDate,
                        toDate,
                        listOf(it.unitId))
                        .map(HistoryReportMapper)
                })
    }

    override fun getFuelConsumptionReport(
        unitIds: List<String>,
        accessToken: String,
        fromDate: String,
        toDate: String,
        sortBy: String,
        sortDir: String
    ): Observable<List<FuelConsumptionResponse>> {
        return executeOrRestore(
            "GET_FUEL_CONSUMPTION_REPORT",
            mRemoteDataSource.getFuelConsumption(
                unitIds,
                accessToken,
                fromDate,
                toDate,
                sortBy,
                sortDir
            )
        )
    }

    override fun getAlarmList(
        authToken: String,
        fromDate: Long,
        toDate: Long,
        unitIds: List<String>,
        alarmTypes: List<String>
    ): Observable<List<Alarm>> {
        return executeOrRestore(
            "GET_ALARM_LIST",
            mRemoteDataSource.getAlarms(
                authToken,
                fromDate,
                toDate,
                unitIds,
                alarmTypes
            )
        )
    }

    override fun getEquipmentCalendar(
        authToken: String,
        fromDate: Long,
        toDate: Long,
        unitIds: List<String>
    ): Observable<EquipmentCalendar> {
        return mRemoteDataSource.getEquipmentCalendar(authToken, fromDate, toDate, unitIds)
    }

    override fun markRecentAlarmAsRead(
        authToken: String,
        recentAlarm: RecentAlarm
    ): Observable<Boolean> {
        return executeOrRestore(
            "MARK_ALARM_AS_READ",
            mRemoteDataSource.markAlarmRead(
                authToken,
                recentAlarm
            )
        )
    }

    override fun getPerformanceReport(accessToken: String, unitId: String): Observable<LastInfo> {
        return executeOrRestore(
            "GET_PERORMANCE_REPORT",
            mRemoteDataSource.getLastInfo(accessToken, unitId)
        )
    }

}
