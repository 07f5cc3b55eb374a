/*
 * Declares the geofence operations. They cover listing, reading detail, editing, updating and
 * removing geofences, assigning equipment, and reading notification groups. It also declares a
 * stored list of selected geofence ids. Every method returns an Observable, and all except the two
 * selection methods take an auth token.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.AssignmentRequest
import it.zenvolio.propulse.entity.EditGeofence
import it.zenvolio.propulse.entity.Geofence
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.NotificationGroup

interface GeofenceRepository {

    fun getGeofences(authToken: String): Observable<List<Geofence>>
    /**
     * Takes several geofence ids at once and returns the equipment for all of them as one list.
     */
    fun getAssignedEquipment(geofenceIds: List<String>, authToken: String): Observable<List<AssignedEquipment>>
    fun getNotificationGroups(authToken: String): Observable<List<NotificationGroup>>
    fun editGeofence(geofenceId: String, geofenceDetail: GeofenceDetail, authToken: String): Observable<EditGeofence>
    fun removeGeofence(geofenceId: String, authToken: String): Observable<Boolean>
    fun getGeofenceDetail(geofenceId: String, authToken: String): Observable<GeofenceDetail>
    fun updateGeofence(geofenceDetail: GeofenceDetail, authToken: String): Observable<GeofenceDetail>
    fun assignEquipment(assignments: List<AssignmentRequest>, authToken: String): Observable<Assignment>
    /**
     * Like setSelectedGeofenceIds, this takes no auth token.
     */
    fun getSelectedGeofenceIds():Observable<List<String>>
    /**
     * Takes no token; stores the ids and returns them.
     */
    fun setSelectedGeofenceIds(geofenceIds: List<String>): Observable<List<String>>
}
