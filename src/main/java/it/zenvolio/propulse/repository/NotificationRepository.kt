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
     * perPage and page choose the page of results.
     */
    fun getNotificationsUnitListResponse(id: String, geofenceId: String, state: String, perPage: Int, page: Int, accessToken: String) : Observable<NotificationsUnitListResponse>

    fun getAlarmTypeState(id: String, geofenceId: String, accessToken: String) : Observable<NotificationsAlarmTypeState>

    fun getNotificationsAlarmTypes(authToken: String): Observable<List<NotificationsAlarmType>>

    /**
     * Unlike updateNotificationMode, this takes no mode value.
     */
    fun getNotificationMode(id: String, accessToken: String) : Observable<String>

    fun updateNotificationMode(id: String, geofenceId: String, accessToken: String) : Observable<String>

    /**
     * enterUnit and exitUnit are passed on beside the overall active flag.
     */
    fun updateAlarmTypeState(id: String, geofenceId: String, active: Boolean,  enterUnit: Boolean, exitUnit: Boolean, accessToken: String) : Observable<NotificationsAlarmTypeState>

    fun updateNotificationsUnit(id: String, geofenceId: String, active: Boolean, sid: Boolean, ign: Boolean, speedMin: String, speedMax: String, accessToken: String) : Observable<NotificationsUnit>

    /**
     * geofenceIds is passed on beside the single geofenceId.
     */
    fun getNotificationsUnitList(id: NotificationType, geofenceId: String, state: String, qr: Boolean, geofenceIds: List<String>, accessToken: String) : Observable<NotificationsUnitList>

    companion object {
        // Default page size of 20; the private setter means only this interface's own code can
        // change it, while callers can still read it.
        var pageSize:Int = 20
            private set
    }
}
