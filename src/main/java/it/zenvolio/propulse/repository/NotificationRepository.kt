package it.zenvolio.propulse.repository

import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.NotificationsAlarmTypeState
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.entity.NotificationsUnitList
import it.zenvolio.propulse.entity.NotificationsUnitListResponse
import io.reactivex.Observable

interface NotificationRepository {

    /**
     * page and pageSize choose the page of results.
     */
    fun getNotificationsUnitListResponse(userId: String, alarmType: String, unitName: String, page: Int, pageSize: Int, accessToken: String) : Observable<NotificationsUnitListResponse>

    fun getAlarmTypeState(userId: String, alarmId: String, accessToken: String) : Observable<NotificationsAlarmTypeState>

    fun getNotificationsAlarmTypes(authToken: String): Observable<List<NotificationsAlarmType>>

    /**
     * Unlike updateNotificationMode, this takes no mode value.
     */
    fun getNotificationMode(userId: String, accessToken: String) : Observable<String>

    fun updateNotificationMode(userId: String, notificationsEnabled: String, accessToken: String) : Observable<String>

    /**
     * emailOn, webOn and pushOn are passed on together, one flag per channel.
     */
    fun updateAlarmTypeState(userId: String, alarmType: String, emailOn: Boolean,  webOn: Boolean, pushOn: Boolean, accessToken: String) : Observable<NotificationsAlarmTypeState>

    fun updateNotificationsUnit(userId: String, alarmType: String, emailOn: Boolean, webOn: Boolean, pushOn: Boolean, unitId: String, unitName: String, accessToken: String) : Observable<NotificationsUnit>

    /**
     * type picks the endpoint; unitIds is passed on beside the single alarmType.
     */
    fun getNotificationsUnitList(type: NotificationType, userId: String, alarmType: String, enabled: Boolean, unitIds: List<String>, accessToken: String) : Observable<NotificationsUnitList>

    companion object {
        // Default page size of 20; the private setter means only this interface's own code can
        // change it, while callers can still read it.
        var pageSize:Int = 20
            private set
    }
}
