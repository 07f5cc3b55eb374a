package it.zenvolio.propulse.api

import io.reactivex.Observable
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserContext
import java.util.HashMap

/**
 * Persistent session and settings storage. Every call except resetState returns an Observable-wrapped
 * result, so callers receive the value through that type and not as a direct return.
 */
interface SessionStore {
	/** Returns true if the session is valid */
	fun isSessionValid(): Observable<Boolean>

	/** Returns the stored value for the given key */
	fun getStoredValue(key: String): Observable<String>

	/** Sets the "remember me" flag */
	fun setRememberMe(value: Boolean): Observable<Boolean>

	/** Returns true if the user has seen the onboarding */
	fun hasSeenOnboarding(): Observable<Boolean>

	/** Clears the session */
	fun clear(): Observable<Boolean>

    /** Resets the session state */
    fun resetState()

    /** Returns the saved login */
	fun getSavedLogin(): Observable<Login>

	/** Sets the biometric-auth enabled flag */
	fun setBiometricEnabled(value: Boolean): Observable<Boolean>

	/** Sets the notifications-enabled flag */
	fun setNotificationsEnabled(value: Boolean): Observable<Boolean>

	/** Sets the location-enabled flag */
	fun setLocationEnabled(value: Boolean): Observable<Boolean>

	/** Returns true if there is pending sync data */
	fun hasPendingSync(): Observable<Boolean>

	/** Returns true if location is enabled */
	fun isLocationEnabled(): Observable<Boolean>

	/** Returns the list of favorite unit IDs */
	fun getFavoriteIds(): Observable<List<String>>

	/** Sets the list of favorite unit IDs */
	fun setFavoriteIds(value: List<String>): Observable<List<String>>

	/** Removes a stored value by key */
	fun removeValue(key: String): Observable<Boolean>

	/** Returns the current language code */
	fun getLanguage(): Observable<String>

	/** Saves the session: login + user context */
	fun saveSession(login: Login, userContext: UserContext): Observable<Boolean>

	/** Saves only the login */
	fun saveLogin(login: Login): Observable<Boolean>

	/** Returns all settings as a map */
	fun getAllSettings(): Observable<HashMap<String, String>>
}
