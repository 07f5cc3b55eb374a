package it.zenvolio.propulse.api

import g.a.l_2
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserContext
import java.util.HashMap

/**
 * Persistent session and settings storage. Every call except resetState returns an l_2-wrapped
 * result, so callers receive the value through that type and not as a direct return.
 */
interface SessionStore {
	/** Returns true if the session is valid */
	fun isSessionValid(): l_2<Boolean>

	/** Returns the stored value for the given key */
	fun getStoredValue(key: String): l_2<String?>

	/** Sets the "remember me" flag */
	fun setRememberMe(value: Boolean): l_2<Boolean>

	/** Returns true if the user has seen the onboarding */
	fun hasSeenOnboarding(): l_2<Boolean>

	/** Clears the session */
	fun clear(): l_2<Boolean>

    /** Resets the session state */
    fun resetState()

    /** Returns the saved login */
	fun getSavedLogin(): l_2<Login?>

	/** Sets the biometric-auth enabled flag */
	fun setBiometricEnabled(value: Boolean): l_2<Boolean>

	/** Sets the notifications-enabled flag */
	fun setNotificationsEnabled(value: Boolean): l_2<Boolean>

	/** Sets the location-enabled flag */
	fun setLocationEnabled(value: Boolean): l_2<Boolean>

	/** Returns true if there is pending sync data */
	fun hasPendingSync(): l_2<Boolean>

	/** Returns true if location is enabled */
	fun isLocationEnabled(): l_2<Boolean>

	/** Returns the list of favorite unit IDs */
	fun getFavoriteIds(): l_2<List<String>>

	/** Sets the list of favorite unit IDs */
	fun setFavoriteIds(value: List<String>): l_2<List<String>>

	/** Removes a stored value by key */
	fun removeValue(key: String): l_2<Boolean>

	/** Returns the current language code */
	fun getLanguage(): l_2<String>

	/** Saves the session: login + user context */
	fun saveSession(login: Login, userContext: UserContext): l_2<Boolean>

	/** Saves only the login */
	fun saveLogin(login: Login): l_2<Boolean>

	/** Returns all settings as a map */
	fun getAllSettings(): l_2<HashMap<String, String?>>
}
