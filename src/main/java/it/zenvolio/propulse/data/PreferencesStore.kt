/*
 * Persists session and UI state in SharedPreferences behind the SessionStore interface, returning
 * each result wrapped in an Observable. The logged-in user is serialised to JSON with Gson and
 * encrypted with a symmetric key from the key store. Every other value (flags, geofence IDs,
 * disclaimers, push token) is stored in plain form. Writes use commit, so they finish before the
 * returned Observable is created. The key is created lazily on the first encrypted read or write.
 */
package it.zenvolio.propulse.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.yakivmospan.scytale.Crypto
import com.yakivmospan.scytale.Store
import io.reactivex.Observable
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.entity.ContextUserMuSetting
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserContext
import it.zenvolio.propulse.entity.UserMuSetting
import it.zenvolio.propulse.entity.UserSettings
import javax.crypto.SecretKey
import javax.inject.Inject

class PreferencesStore @Inject constructor(
    private val mPref: SharedPreferences,
    private val mKeyStore: Store,
    private val mCrypto: Crypto,
    private val mGson: Gson
) : SessionStore {

    // Alias of the symmetric key kept in the key store
    private val keyStoreAlias = "myKeystoreAlias"



    /**
     * Like the other put helpers, this uses commit, which writes synchronously and returns whether
     * the write succeeded.
     */
    private fun putStringSet(key: String, stringValues: Set<String>): Boolean {
        val preferencesEditor = mPref.edit()
        preferencesEditor.putStringSet(key, stringValues)
        return preferencesEditor.commit()
    }

    private fun addToStringSet(key: String, value: String): Boolean {
        val preferencesEditor = mPref.edit()
        // The set returned by getStringSet must not be modified in place, so its contents are
        // copied into a fresh HashSet before the new value is added.
        val storedValues = mPref.getStringSet(key, HashSet())
        val updatedValues = HashSet<String>()
        if (storedValues != null) {
            updatedValues.addAll(storedValues)
        }
        updatedValues.add(value)
        preferencesEditor.putStringSet(key, updatedValues)
        return preferencesEditor.commit()
    }

    private fun putBoolean(key: String, value: Boolean): Boolean {
        val preferencesEditor = mPref.edit()
        preferencesEditor.putBoolean(key, value)
        return preferencesEditor.commit()
    }

    private fun putEncryptedString(key: String, stringToSave: String): Boolean {
        val keyPair = getOrCreateSecretKey()

        // Encrypt with the key store's symmetric key before saving
        val encryptedString = mCrypto.encrypt(stringToSave, keyPair)

        return putString(key, encryptedString)
    }

    private fun putString(key: String, stringToSave: String): Boolean {
        val preferencesEditor = mPref.edit()
        preferencesEditor.putString(key, stringToSave)
        return preferencesEditor.commit()
    }

    /**
     * Returns "" when nothing is stored under the key, without attempting decryption.
     */
    private fun readEncryptedString(key: String): String {
        val symmetricKey = getOrCreateSecretKey()
        val encryptedString = mPref.getString(key, "")

        return if (!encryptedString.isNullOrEmpty()) {

                  return mCrypto.decrypt(encryptedString, symmetricKey)

         } else ""
    }

    /**
     * The key is generated on first use and looked up by the same alias later. A fresh key
     * therefore cannot decrypt values written under an earlier one.
     */
    private fun getOrCreateSecretKey(): SecretKey {
        if (!mKeyStore.hasKey(keyStoreAlias)) {
            mKeyStore.generateSymmetricKey(keyStoreAlias, null)
        }
        return mKeyStore.getSymmetricKey(keyStoreAlias, null)
    }

    override fun canShowActivitiesLegend(): Observable<Boolean> {
        // The info and legend flags default to true (show), while the map-permission flag defaults
        // to false.
        return Observable.just(mPref.getBoolean(ACTIVITIES_LEGEND_INFO_KEY, true))
    }

    override fun saveFirebaseToken(token: String): Observable<String> {
        putString(FIREBASE_TOKEN_KEY, token)
        return Observable.just(token)
    }


    override fun setCanShowWamActivitiesLegend(canShow: Boolean): Observable<Boolean> {
        putBoolean(WAM_ACTIVITIES_LEGEND_INFO_KEY, canShow)
        return Observable.just(canShow)
    }

    override fun isMapPermissionRequested(): Observable<Boolean> {
        return Observable.just(mPref.getBoolean(MAP_PERMISSION_KEY, false))
    }

    /**
     * SharedPreferences applies clear() before any puts in the same editor, whatever their call
     * order. As a result, the disclaimers set survives, and every other key, including the saved
     * login, is removed.
     */
    override fun clear() = Observable.fromCallable {
        val disclaimers = mPref.getStringSet(DISCLAIMERS_KEY, HashSet())
        mPref.edit().putStringSet(DISCLAIMERS_KEY, disclaimers).clear().commit()
    }


    override fun clearSelectedGeofenceIds() {
        mPref.edit().remove(SELECTED_GEOFENCES_IDS_KEY).apply()
    }


    /**
     * A Gson parse exception yields a not-logged-in Login instead of an error.
     */
    override fun getSavedLogin(): Observable<Login> {
        val loginString = readEncryptedString(LOGGED_USER_KEY)
        val login: Login
        login = try {
            mGson.fromJson<Login>(loginString, Login::class.java)
        } catch (e: Exception) {
            Login.createNotLogged()
        }

        return Observable.just(login)
    }


    override fun setCanShowEditAreaInfo(canShow: Boolean): Observable<Boolean> {
        putBoolean(EDIT_AREA_INFO_KEY, canShow)
        return Observable.just(canShow)
    }

    override fun setMapPermissionRequested(requested: Boolean): Observable<Boolean> {
        putBoolean(MAP_PERMISSION_KEY, requested)
        return Observable.just(requested)
    }

    override fun setCanShowActivitiesLegend(canShow: Boolean): Observable<Boolean> {
        putBoolean(ACTIVITIES_LEGEND_INFO_KEY, canShow)
        return Observable.just(canShow)
    }

    override fun canShowEditAreaInfo(): Observable<Boolean> {
        return Observable.just(mPref.getBoolean(EDIT_AREA_INFO_KEY, true))
    }

    override fun canShowWamActivitiesLegend(): Observable<Boolean> {
        return Observable.just(mPref.getBoolean(WAM_ACTIVITIES_LEGEND_INFO_KEY, true))
    }


    override fun getSelectedGeofenceIds(): Observable<List<String>> {
        val set = mPref.getStringSet(SELECTED_GEOFENCES_IDS_KEY, HashSet())
        return Observable.just(set?.toList())

    }

    override fun setSelectedGeofenceIds(ids: List<String>): Observable<List<String>> {
        putStringSet(SELECTED_GEOFENCES_IDS_KEY, ids.toSet()  )
        return Observable.just(ids)
    }


    override fun addDisclaimer(stringToSave: String): Observable<Boolean> {
        return Observable.just(addToStringSet(DISCLAIMERS_KEY, stringToSave))
    }


    override fun getFirebaseToken(): Observable<String> {
        return Observable.just(mPref.getString(FIREBASE_TOKEN_KEY, ""))

    }

    /**
     * Copies the context's features onto the login and rebuilds its MU settings by matching each
     * setting's muTypeId against the type of the context's mu entries. The first match supplies
     * the id and label. The login is then encrypted and saved via saveLogin.
     */
    override fun saveSession(login: Login, contextToSave: UserContext): Observable<Boolean> {
        login.apply {
            feature = contextToSave.features
        }
        val userMuSettingsFinal = mutableListOf<UserMuSetting>()
        login.userSetting?.apply {
            userMuSettings?.map {muSetting->
                val muTypeId = contextToSave.mu.filter {
                    it.type == muSetting.muTypeId
                }.first()
                userMuSettingsFinal.add(
                    UserMuSetting(
                        muTypeId.id,
                        muTypeId.label,
                        muSetting.muTypeId,
                        muSetting.muTypeCode
                    )
                )
            }

        }

        // This only takes effect when userSetting is non-null. If userMuSettings was null, it
        // becomes an empty list.
        login.userSetting?.userMuSettings = userMuSettingsFinal

        return saveLogin(login)
    }

    override fun saveLogin(login: Login): Observable<Boolean> {
        val loginString = mGson.toJson(login)
        return Observable.just(putEncryptedString(LOGGED_USER_KEY, loginString))
    }

    /**
     * Each stored entry has the form key||value and is split at the first "||". For example,
     * "a||b||c" gives key "a" and value "b||c". An entry with no "||" uses the whole string as
     * both key and value. Duplicate keys keep whichever entry the set yields last.
     */
    override fun getDisclaimers(): Observable<HashMap<String, String>> {
        val disclaimers = mPref.getStringSet(DISCLAIMERS_KEY, HashSet())
        val hashMap = HashMap<String, String>()
        disclaimers?.map {
            val first = it.substringBefore("||")
            val after = it.substringAfter("||")
            val pair = Pair(first, after)
            hashMap.put(pair.first, pair.second)
        }
        return Observable.just(hashMap)
    }


    companion object {
        private const val LOGGED_USER_KEY = "KEY_LOGGED_USER"
        private const val SELECTED_GEOFENCES_IDS_KEY = "KEY_SELECTED_GEOFENCES_IDS"
        private const val DISCLAIMERS_KEY = "KEY_LIST_OF_DISCLAIMERS"
        /**
         * Exposes the private disclaimers key name to code outside this class.
         */
        val DisclaimersKey: String
            get() {
                return DISCLAIMERS_KEY
            }
        private const val FIREBASE_TOKEN_KEY = "FIREBASE_TOKEN"

        private const val MAP_PERMISSION_KEY = "MAP_PERMISSION"
        private const val EDIT_AREA_INFO_KEY = "EDIT_AREA_SHOW_INFO_DIALOG"
        private const val ACTIVITIES_LEGEND_INFO_KEY = "ACTIVITIES_LEGEND_SHOW_INFO_DIALOG"
        private const val WAM_ACTIVITIES_LEGEND_INFO_KEY =
            "WAM_ACTIVITIES_LEGEND_SHOW_INFO_DIALOG"
    }

}
