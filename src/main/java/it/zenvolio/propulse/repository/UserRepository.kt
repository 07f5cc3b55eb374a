/*
 * Declares the user and session operations. They cover login and reading the saved login and its
 * token, user details and context, stored preferences, password change and recovery, and user
 * update. They also cover logout, clearing session data and saving a token. Each operation returns
 * an Observable.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.entity.Language
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.Measurement
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.entity.UserContext

interface UserRepository {


    fun login(username: String, password: String): Observable<Login>
    fun getLogin2(): Observable<Login>
    fun saveUserContext(context: UserContext): Observable<Boolean>

    fun getUser(): Observable<User>
    fun getUserContext(accessToken: String): Observable<UserContext>
    fun getPreferencesForUser(userId: String): Observable<Map<String, String>>
    fun getAccessToken2(): Observable<String>

    fun logout(accessToken: String): Observable<Boolean>
    fun getMeasurements(accessToken: String): Observable<List<Measurement>>
    fun preloadEquipmentIcons(): Observable<Boolean>
    fun forgotPassword(username: String, email: String): Observable<Boolean>
    fun getLanguages(accessToken: String): Observable<List<Language>>


    /**
     * Returns Observable<Any>, so callers get no typed result and must cast what they receive.
     */
    fun changePassword(
        accessToken: String,
        newPassword: String,
        oldPassword: String
    ): Observable<Any>

    /**
     * All eighteen parameters are required, and auth comes last.
     */
    fun updateUser(
        name: String, surname: String,
        userId: String, companyName: String, email: String, external: Boolean,
        multipleDealer: Boolean, languageId: Int, login: String, presetId: Int,
        notificationMode: String, companyId: String, groupId: Int, isLoggedUser: Boolean,
        visibleInNotification: Boolean, mobilePhone: String, officePhone: String, auth: String
    ): Observable<User>


    fun clearSession(): Observable<Boolean>
    fun saveToken(token: String): Observable<String>
    fun addDisclaimer(stringToSave: String): Observable<Boolean>

}
