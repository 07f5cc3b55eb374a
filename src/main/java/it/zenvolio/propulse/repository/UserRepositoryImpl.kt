/*
 * Implements the user operations by combining the remote API with the session store. Login results
 * are written to the store. Methods that need a user id or bearer read the saved login back from
 * the store, not from the in-memory field. Login, password change, password recovery and user
 * update go through executeOrRestore, so overlapping calls with the same tag share one run; the
 * other methods call their source directly.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.entity.Language
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.Measurement
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.entity.UserContext
import javax.inject.Inject

class UserRepositoryImpl @Inject constructor(
    private val mRemoteDataSource: ApiService,
    private val mPreferencesDataSource: SessionStore
) : BaseRepository(), UserRepository {


    /**
     * Set by login when the remote login emits, and cleared on every logout notification. The
     * shown methods read the saved login from the store, not from this field.
     */
    private var login: Login? = null

    /**
     * Reads the saved login first, then asks for user details with its userId and bearer. If no
     * login is emitted, no request is made.
     */
    override fun getUser(): Observable<User> {
        return getLogin2().flatMap {
            mRemoteDataSource.getUserDetails(it.userId, it.bearer)
        }
    }

    /**
     * Uses the bearer of the saved login as the token for the icon preload call.
     */
    override fun preloadEquipmentIcons(): Observable<Boolean> {
        return getAccessToken2().flatMap {
            mRemoteDataSource.preloadEquipmentIcons(it)
        }
    }

    override fun addDisclaimer(stringToSave: String): Observable<Boolean> {
        return mPreferencesDataSource.addDisclaimer(stringToSave)
    }

    /**
     * Keeps only entries whose key equals userId, so the result is empty or holds one entry. For
     * example, with stored {u1: a, u2: b} and userId u1, it yields {u1: a}.
     */
    override fun getPreferencesForUser(userId: String): Observable<Map<String, String>> {
        return mPreferencesDataSource.getDisclaimers().map { allSettings ->
            val userSettings = mutableMapOf<String, String>()
            allSettings.forEach { setting ->
                if (setting.key == userId) {
                    userSettings[setting.key] = setting.value
                }
            }
            userSettings
        }
    }


    override fun getAccessToken2(): Observable<String> {
        return getLogin2().map { it.bearer }
    }

    /**
     * Hands the token to the store's Firebase token save and returns what the store emits.
     */
    override fun saveToken(token: String): Observable<String> {
        return mPreferencesDataSource.saveFirebaseToken(token)
    }

    // saves each login to the preferences, then passes the login on
    fun loginPersistence(): ObservableTransformer<Login, Login> {
        // concatMap saves logins one at a time, in the order they arrive. Each login is passed on
        // only after its save emits, and the value the save emits is dropped. If the save fails,
        // that error ends the stream in place of the login.
        return ObservableTransformer { loginResult ->

            loginResult.concatMap {
                mPreferencesDataSource.saveLogin(it)
                    .map { it2 ->
                        it
                    }
            }
        }
    }


    override fun getUserContext(accessToken: String): Observable<UserContext> {
        return mRemoteDataSource.getUserContext(accessToken)
    }

    override fun getMeasurements(accessToken: String): Observable<List<Measurement>> {
        return mRemoteDataSource.getMeasurements(accessToken)
    }

    /**
     * The store call runs as soon as clearSession is invoked, not when the result is subscribed.
     * The returned stream always emits true once it is created.
     */
    override fun clearSession(): Observable<Boolean> {
        mPreferencesDataSource.clearSelectedGeofenceIds()
        return Observable.just(true)
    }

    /**
     * The doOnNext sits inside the cached upstream, so the field is set once per network login.
     * compose(loginPersistence()) is applied after the cache, so every subscriber to the returned
     * stream saves the login again. The tag leaves out username and password, so a login started
     * while another is pending gets the first one's result.
     */
    override fun login(username: String, password: String): Observable<Login> {
        return executeOrRestore(
            "LOGIN",
            mRemoteDataSource.loginWithCredentials(username, password)
                .doOnNext { login = it }
        ).compose(loginPersistence())
    }


    /**
     * Comes from the session store, so it reflects the last saved login rather than the field.
     */
    override fun getLogin2(): Observable<Login> {
        return mPreferencesDataSource.getSavedLogin()
    }

    /**
     * zip waits for both the remote logout and the store clear and emits true only when both emit
     * true. An error from either ends the stream. doOnEach sets login to null on the value, the
     * error and the completion alike.
     */
    override fun logout(accessToken: String): Observable<Boolean> {
        return Observable.zip(
            mRemoteDataSource.logout(accessToken),
            mPreferencesDataSource.clear()
        ) { ar1, ar2 -> ar1 && ar2 }
            .doOnEach {
                // resetting state on every notification
                login = null
            }
    }


    /**
     * The tag never changes, so password changes that overlap share the first request and its
     * outcome.
     */
    override fun changePassword(accessToken: String, newPassword: String, oldPassword: String) =
        executeOrRestore("CHANGE_PASSWORD", mRemoteDataSource.changePassword(accessToken, newPassword, oldPassword))

    override fun getLanguages(accessToken: String):
            Observable<List<Language>> = mRemoteDataSource.getLanguages(accessToken)

    /**
     * The tag ends with the current time in milliseconds, so calls made in different milliseconds
     * never share a request. For example, "FORGOT_PASSWORD 1000" and "FORGOT_PASSWORD 1001" run
     * separately.
     */
    override fun forgotPassword(username: String, email: String) =
        executeOrRestore(
            "FORGOT_PASSWORD ${System.currentTimeMillis()}",
            mRemoteDataSource.recoverPassword(username, email)
        )

    /**
     * The remote call takes the parameters in a different order, with userId first, ahead of name
     * and surname. Inside this method, the String parameter login hides the login field. The tag
     * never changes, so updates that overlap share one request.
     */
    override fun updateUser(name: String, surname: String, userId: String, companyName: String, email: String, isActive: Boolean, isManager: Boolean, accessLevel: Int, login: String, notificationDelay: Int, notificationMode: String, companyId: String, statusCode: Int, isVerified: Boolean, isSubscribed: Boolean, mobilePhone: String, officePhone: String, accessToken: String) =
        executeOrRestore(
            "CHANGE_INFO",
            mRemoteDataSource.updateUser(
                userId,
                name,
                surname,
                companyName,
                email,
                isActive,
                isManager,
                accessLevel,
                login,
                notificationDelay,
                notificationMode,
                companyId,
                statusCode,
                isVerified,
                isSubscribed,
                mobilePhone,
                officePhone,
                accessToken
            )
        )

    override  fun saveUserContext(
        context: UserContext
    ): Observable<Boolean> {

            // Reads the saved login and stores it together with the given context; if no login is
            // emitted, nothing is saved. The lambda's login hides the field.
            return mPreferencesDataSource.getSavedLogin()

                .flatMap { login ->
                    mPreferencesDataSource.saveSession(login, context)
                }

    }



}
