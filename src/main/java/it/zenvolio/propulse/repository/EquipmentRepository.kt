/*
 * Declares the equipment operations the app consumes as RxJava Observables: remote reports over a
 * time range, alarm queries and read-marking, and an in-memory selection of equipment. In
 * EquipmentRepositoryImpl, getEquipmentReport and getHistoryReport iterate the list held by the
 * set, get and clear selection methods. That means setSelectedEquipment must run before those
 * reports, or they have no units to query. Most calls take an auth token and Long time bounds.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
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

interface EquipmentRepository {
    fun getEquipmentReport(
        authToken: String,
        fromDate: Long,
        toDate: Long
    ): Observable<List<Pair<EquipmentInfo, List<EquipmentStatus>>>>

    fun getSelectedEquipment():
            Observable<List<EquipmentInfo>>

    fun markAlarmAsRead(authToken: String, alarmId: String, unitId: String): Observable<Boolean>

    fun clearSelectedEquipment()

    fun getAlarmTypes(authToken: String): Observable<List<AlarmType>>
    fun getEngineReport(
        authToken: String,
        fromDate: Long,
        toDate: Long,
        unitId: String
    ): Observable<List<EngineSlot>>

    fun setSelectedEquipment(listSelectedItem: List<EquipmentInfo>):
            Observable<Boolean>

    fun getHistoryReport(
        authToken: String,
        fromDate: Long,
        toDate: Long
    ): Observable<Pair<BoundingBox, List<HistoryItem>>>

    /**
     * Unlike the other range queries, the dates and the sort field and direction are Strings, and
     * the token comes after the unit ids.
     */
    fun getFuelConsumptionReport(
        unitIds: List<String>,
        accessToken: String,
        fromDate: String,
        toDate: String,
        sortBy: String,
        sortDir: String
    ): Observable<List<FuelConsumptionResponse>>

    fun getAlarmList(
        authToken: String,
        fromDate: Long,
        toDate: Long,
        unitIds: List<String>,
        alarmTypes: List<String>
    ): Observable<List<Alarm>>

    fun getEquipmentCalendar(
        authToken: String,
        fromDate: Long,
        toDate: Long,
        unitIds: List<String>
    ): Observable<EquipmentCalendar>

    fun markRecentAlarmAsRead(authToken: String, recentAlarm: RecentAlarm): Observable<Boolean>
    fun getPerformanceReport(accessToken: String, unitId: String): Observable<LastInfo>
}
