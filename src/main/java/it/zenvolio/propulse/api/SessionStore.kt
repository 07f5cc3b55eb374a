package it.zenvolio.propulse.api

import io.reactivex.Observable
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserContext
import java.util.HashMap

/**
 * Persistent session and settings storage. Every call except clearSelectedGeofenceIds returns an
 * Observable-wrapped result, so callers receive the value through that type and not as a direct return.
 */
interface SessionStore {
	/** Returns true if the activities legend dialog may be shown */
	fun canShowActivitiesLegend(): Observable<Boolean>

	/** Saves the Firebase token and emits it back */
	fun saveFirebaseToken(token: String): Observable<String>

	/** Sets whether the WAM activities legend dialog may be shown */
	fun setCanShowWamActivitiesLegend(value: Boolean): Observable<Boolean>

	/** Returns true if the map permission has already been requested */
	fun isMapPermissionRequested(): Observable<Boolean>

	/** Clears the session */
	fun clear(): Observable<Boolean>

    /** Removes the selected geofence ids */
    fun clearSelectedGeofenceIds()

    /** Returns the saved login */
	fun getSavedLogin(): Observable<Login>

	/** Sets whether the edit-area info dialog may be shown */
	fun setCanShowEditAreaInfo(value: Boolean): Observable<Boolean>

	/** Sets whether the map permission has been requested */
	fun setMapPermissionRequested(value: Boolean): Observable<Boolean>

	/** Sets whether the activities legend dialog may be shown */
	fun setCanShowActivitiesLegend(value: Boolean): Observable<Boolean>

	/** Returns true if the edit-area info dialog may be shown */
	fun canShowEditAreaInfo(): Observable<Boolean>

	/** Returns true if the WAM activities legend dialog may be shown */
	fun canShowWamActivitiesLegend(): Observable<Boolean>

	/** Returns the selected geofence IDs */
	fun getSelectedGeofenceIds(): Observable<List<String>>

	/** Sets the selected geofence IDs */
	fun setSelectedGeofenceIds(value: List<String>): Observable<List<String>>

	/** Adds an entry to the disclaimer set */
	fun addDisclaimer(entry: String): Observable<Boolean>

	/** Returns the stored Firebase token */
	fun getFirebaseToken(): Observable<String>

	/** Saves the session: login + user context */
	fun saveSession(login: Login, userContext: UserContext): Observable<Boolean>

	/** Saves only the login */
	fun saveLogin(login: Login): Observable<Boolean>

	/** Returns the disclaimer entries as a map */
	fun getDisclaimers(): Observable<HashMap<String, String>>
}
