package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.AssignmentRequest
import it.zenvolio.propulse.entity.EditGeofence
import it.zenvolio.propulse.entity.Geofence
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.NotificationGroup
import javax.inject.Inject

/**
 * Implementation of [GeofenceRepository] backed by the remote API and the
 * locally stored preferences.
 */
class GeofenceRepositoryImpl @Inject constructor(
    private val mRemoteDataSource: ApiService,
    private val mPreferencesDataSource : SessionStore
) : BaseRepository(), GeofenceRepository {

    /**** Geofence ****/

    override fun updateGeofence(geofenceDetail: GeofenceDetail, accessToken: String): Observable<GeofenceDetail> {
        // Uses its own key, apart from editGeofence, whose key includes the geofence id.
        return executeOrRestore("UPDATE_GEOFENCE", mRemoteDataSource.createGeofence(geofenceDetail, accessToken))
    }

    override fun editGeofence(id: String, geofenceDetail: GeofenceDetail, accessToken: String): Observable<EditGeofence> {
        return executeOrRestore("SET_GEOFENCE_$id", mRemoteDataSource.updateGeofence(id, geofenceDetail, accessToken))
    }

    override fun getGeofenceDetail(id: String, accessToken: String): Observable<GeofenceDetail> {
        // The id is part of the key, so the detail call for each geofence is keyed apart from the
        // others.
        return executeOrRestore("GET_GEOFENCE_DETAIL_$id", mRemoteDataSource.getGeofenceDetail(id, accessToken))
    }

    override fun removeGeofence(id: String, accessToken: String): Observable<Boolean> {
        // Removing a geofence calls deleteGeofence on the API, and the id goes into the
        // "DELETE_GEOFENCE_DETAIL_" key.
        return executeOrRestore("DELETE_GEOFENCE_DETAIL_$id", mRemoteDataSource.deleteGeofence(id, accessToken))
    }

    /**** Equipment ****/

    override fun getAssignedEquipment(
        fenceId: List<String>,
        accessToken: String
    ): Observable<List<AssignedEquipment>> {
        // The key includes fenceId, so each list of fence ids passes through
        // executeOrRestore under its own key.
        return executeOrRestore("GET_ASSIGNED_GEOFENCE_EQUIPMENT_${fenceId.joinToString(",")}", mRemoteDataSource.getAssignedEquipment(fenceId, accessToken))
    }

    override fun assignEquipment(
        assignements: List<AssignmentRequest>,
        accessToken: String
    ): Observable<Assignment> {
        return executeOrRestore("ASSIGN_GEOFENCE_EQUIPMENT", mRemoteDataSource.createAssignment(assignements, accessToken))
    }

    /**** Geofences and notification groups ****/

    override fun getGeofences(authToken: String): Observable<List<Geofence>> {
        return executeOrRestore("GET_GEOFENCE_LIST", mRemoteDataSource.getGeofences(authToken))
    }

    override fun getNotificationGroups(accessToken: String): Observable<List<NotificationGroup>> {
        return executeOrRestore("GET_NOTIFICATION_GROUP_LIST", mRemoteDataSource.getNotificationGroups(accessToken))
    }

    /**
     * Read from the session store, not the remote API, so no access token is needed and
     * executeOrRestore is not used.
     */
    override fun getSelectedGeofenceIds(): Observable<List<String>> {
        return mPreferencesDataSource.getSelectedGeofenceIds()
    }

    /**
     * Stores the given ids as the selected geofence ids and returns what setSelectedGeofenceIds
     * emits.
     */
    override fun setSelectedGeofenceIds(ids: List<String>): Observable<List<String>> {
        return mPreferencesDataSource.setSelectedGeofenceIds(ids)
    }
}
