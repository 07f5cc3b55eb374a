/*
 * Implements ProPulseDataSource by forwarding each request to the network ApiService and returning
 * RxJava Observables, mostly passing the access or bearer token straight through. Most methods
 * build a request model or pass ids, apply onErrorCheckRetrofitException, and sometimes unwrap a
 * paged response to its items. Some methods also change shared state: translations and area units
 * are added to the Vocabulary and AreaUnits registries, logout clears both, and the equipment icon
 * URL map is cached in a field after its first fetch. Passwords are transformed by the private
 * encode helpers before they are sent, and the legal notice is fetched through a Retrofit
 * callback, Base64 decoded and written to a file.
 */
package it.zenvolio.propulse.data

import android.util.Base64
import android.util.Log
import config.brand.Feature
import app.flavor.LegalNotice
import io.reactivex.Observable
import io.reactivex.functions.Function
import it.zenvolio.propulse.api.ApiService as ProPulseDataSource
import it.zenvolio.propulse.mapper.RecentAlarmMapper
import it.zenvolio.propulse.data.models.config.AreaUnits
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.data.models.request.ChangeInfoRequest
import it.zenvolio.propulse.data.models.request.ChangePasswordRequest
import it.zenvolio.propulse.data.models.request.ForgotPasswordRequest
import it.zenvolio.propulse.data.models.request.GetAlarmListRequest
import it.zenvolio.propulse.data.models.request.GetEquipmentCalendarMonthRequest
import it.zenvolio.propulse.data.models.request.GetFuelConsumptionReportRequest
import it.zenvolio.propulse.data.models.request.GetHistoryReportRequest
import it.zenvolio.propulse.data.models.request.LoginRequest
import it.zenvolio.propulse.data.models.request.NotificationsAlarmTypeStateRequest
import it.zenvolio.propulse.data.models.request.NotificationsRequest
import it.zenvolio.propulse.data.models.request.NotificationsUnitListRequest
import it.zenvolio.propulse.data.models.request.NotificationsUnitRequest
import it.zenvolio.propulse.data.models.response.DynamicIconObject
import it.zenvolio.propulse.network.ApiService
import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.entity.ActivityWorkingAreas
import it.zenvolio.propulse.entity.Alarm
import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.entity.AreaItem
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.AssignmentRequest
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.Config
import it.zenvolio.propulse.entity.EditGeofence
import it.zenvolio.propulse.entity.EngineSlot
import it.zenvolio.propulse.entity.Equipment
import it.zenvolio.propulse.entity.EquipmentCalendar
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus
import it.zenvolio.propulse.entity.Fleet
import it.zenvolio.propulse.entity.FuelConsumptionResponse
import it.zenvolio.propulse.entity.Geofence
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.entity.HistoryReportResponse
import it.zenvolio.propulse.entity.IncomeDetail
import it.zenvolio.propulse.entity.Language
import it.zenvolio.propulse.entity.LastInfo
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.Measurement
import it.zenvolio.propulse.entity.MoneyCalendar
import it.zenvolio.propulse.entity.NotificationEnableType
import it.zenvolio.propulse.entity.NotificationGroup
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.NotificationsAlarmTypeState
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.entity.NotificationsUnitList
import it.zenvolio.propulse.entity.NotificationsUnitListResponse
import it.zenvolio.propulse.entity.ProfitDetail
import it.zenvolio.propulse.entity.RecentAlarm
import it.zenvolio.propulse.entity.ReportExpenseDetail
import it.zenvolio.propulse.entity.ReportIncomeDetail
import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.entity.Translation
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.entity.UserContext
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.extensions.hash256
import it.zenvolio.propulse.extensions.md5
import it.zenvolio.propulse.extensions.timezoneOffsetHours
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject

/**
 * Remote data source built by injection from the network ApiService and a RecentAlarmMapper. It
 * keeps one piece of state of its own, the equipment icon map cache. The registries it writes to
 * (Vocabulary, AreaUnits) are objects it reaches directly, so their contents outlive any one
 * instance of this class.
 */
class RemoteDataSource @Inject constructor(private val mRemoteApi: ApiService,
                       private val recentAlarmMapper: RecentAlarmMapper
) : ProPulseDataSource {

    /**
     * Tag used by the Log.d calls in the legal notice download and file save paths.
     */
    private val logTag = "ProPulseRemoteDataSour"

    /**
     * Cached icon name to URL map. It stays null until getEquipmentImageUrlMap emits once or
     * setEquipmentImageUrlMap is called. After that, every lookup is answered from memory.
     */
    private var equipmentImageUrlMap: Map<String, String>? = null


    /**
     * Sends the username unchanged and the password transformed by encodePasswordFull. The server
     * therefore receives the concatenated hash256 and md5 text, not the plain password.
     */
    override fun loginWithCredentials(username: String, password: String): Observable<Login> {
        return mRemoteApi.login(LoginRequest(username, password.encodePasswordFull()))
                .onErrorCheckRetrofitException()
    }

    override fun getTranslations(accessToken: String): Observable<Translation> {
        // The Observable emits the Translation unchanged. Its l10n entries are copied into
        // Vocabulary only as a side effect.
        return mRemoteApi.getTranslations(accessToken)
            .onErrorCheckRetrofitException()
            .doOnNext {
                // Runs for every emitted Translation. It is placed after the error operator, so
                // entries are added only from a value that actually arrived. Vocabulary is filled
                // here and emptied by logout.
                for ((key, value) in it.l10n) {
                    Vocabulary.addItem(key, value)
                }
            }
    }

    /**
     * handleEmptyBodyResponse turns the reply into the Boolean result. The request carries both
     * username and email.
     */
    override fun recoverPassword(username: String, email: String): Observable<Boolean> {
        return mRemoteApi.recoverPassword(ForgotPasswordRequest(username,email))
            .onErrorCheckRetrofitException()
            .handleEmptyBodyResponse()
    }

    override fun getLanguages(accessToken: String): Observable<List<Language>> {
        return mRemoteApi.getLanguages(accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * The arguments are taken in the order new, old, but they are encoded differently. The new
     * password uses encodePassword (hash256 only), while the old one uses encodePasswordFull, the
     * same form login sends. Swapping the two helpers changes what the server receives for each
     * field.
     */
    override fun changePassword(accessToken: String,
                              newPassword: String,
                              oldPassword: String): Observable<Any> {
        return mRemoteApi.changePassword(
            ChangePasswordRequest(
                newPassword.encodePassword(),
                oldPassword.encodePasswordFull()
            ),
            accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * Reads the alarm id and its vehicle id from the RecentAlarm and calls the same endpoint as
     * markAlarmAsReadById.
     */
    override fun markAlarmRead(accessToken: String, recentAlarm: RecentAlarm): Observable<Boolean> {
        return mRemoteApi.markAlarmAsRead(
            alarmId = recentAlarm.id,token = accessToken, unitId = recentAlarm.idVehicle)
            .onErrorCheckRetrofitException()
            .handleEmptyBodyResponse()
    }

    /**
     * Copies every argument into a ChangeInfoRequest in the constructor's positional order. userId
     * is placed both at the end of the request and as a separate path argument. Reordering
     * parameters here without matching ChangeInfoRequest silently sends values into the wrong
     * fields.
     */
    override fun updateUser(userId: String,
                              name: String,
                              surname: String,
                              companyName: String,
                              email: String,
                              isEmailNotification: Boolean,
                              isSmsNotification: Boolean,
                              emailNotificationInterval: Int,
                              login: String,
                              smsNotificationInterval: Int,
                              notificationMode: String,
                              companyId: String,
                              levelId: Int,
                              isEmailNotificationSubscribed: Boolean,
                              isSmsNotificationSubscribed: Boolean,
                              mobilePhone: String,
                              officePhone: String,
                              accessToken: String): Observable<User> {
        // The positional arguments must line up one to one with ChangeInfoRequest's constructor.
        // Many are Strings or Booleans of the same type, so the compiler would not catch a swap.
        return mRemoteApi.updateUser(
                ChangeInfoRequest(name, surname, companyName, email, isEmailNotification, isSmsNotification,
                        emailNotificationInterval, login, smsNotificationInterval, notificationMode,
                        companyId, levelId,isEmailNotificationSubscribed, isSmsNotificationSubscribed, mobilePhone, officePhone, userId),
                userId, accessToken
        ).onErrorCheckRetrofitException()
    }

    /**
     * Logout always reports success. The server reply is mapped to true, and any error is replaced
     * by a single true, so subscribers never see onError from this call.
     */
    override fun logout(accessToken: String): Observable<Boolean> {
        return mRemoteApi.logout(accessToken)
                .map { true }
                .onErrorResumeNext(Observable.just(true))
                .doOnEach {
                    Vocabulary.clear()
                    AreaUnits.clear()
                }
    }

    override fun getUserDetails(userId: String, accessToken: String): Observable<User> {
        return mRemoteApi.getUser(userId, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getNotificationMode(userId: String,
                                   accessToken: String): Observable<String> {
        // Returns the current mode as the raw String the API emits. updateNotificationMode below
        // wraps the new value in NotificationEnableType.
        return mRemoteApi.getNotificationMode(userId, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun updateNotificationMode(userId: String,
                                   notificationsEnabled: String,
                                   accessToken: String): Observable<String> {
        return mRemoteApi.updateNotificationMode(userId, NotificationEnableType(notificationsEnabled), accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * Queries alarms starting seven days before now. For example, if now is millis T, dateFrom is
     * T minus 604,800,000, computed in the Gregorian chronology. It passes 100 and the result of
     * timezoneOffsetHours as given, then maps the list through recentAlarmMapper.
     */
    override fun getRecentAlarms(accessToken: String): Observable<List<RecentAlarm>> {
        val dateFrom = DateTime.now(GregorianChronology.getInstance()).minusDays(7).millis
        val factor = timezoneOffsetHours()
        // The mapping happens before the error operator, so a failure thrown inside mapList also
        // passes through onErrorCheckRetrofitException.
        return mRemoteApi.getRecentAlarms(dateFrom, 100, factor, accessToken)
                .map { recentAlarmMapper.mapList(it) }
                .onErrorCheckRetrofitException()
    }

    /**
     * Warms the icon cache. The result is always true once the map is available, and the map
     * itself is dropped here.
     */
    override fun preloadEquipmentIcons(accessToken: String): Observable<Boolean> {
        return getEquipmentImageUrlMap().map { true }.onErrorCheckRetrofitException()
    }

    /**
     * Two brand values take fetchMobileConfig and every other brand takes getMobileConfig. Neither
     * call takes an access token.
     */
    override fun getConfig(): Observable<Config> {
        // these two brands read their configuration from a dedicated endpoint
        return if (Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG){
            mRemoteApi.fetchMobileConfig()
                .onErrorCheckRetrofitException()
        }else {
            mRemoteApi.getMobileConfig()
                .onErrorCheckRetrofitException()
        }

    }

    /**
     * Same endpoint and error handling as markAlarmRead, for callers that hold only the ids.
     */
    override fun markAlarmAsReadById(accessToken: String,
                                             alarmId: String,
                                             unitId: String): Observable<Boolean> {

        return mRemoteApi.markAlarmAsRead(alarmId = alarmId, token = accessToken, unitId = unitId)
            .onErrorCheckRetrofitException()
            .handleEmptyBodyResponse()
    }

    /**
     * The single hashing form, used only for the new password in changePassword.
     */
    private fun String.encodePassword() : String {
        return hash256()
    }

    /**
     * Concatenates the hash256 result with the md5 result of the same input, in that order. Login
     * and the old password in changePassword both use this form.
     */
    private fun String.encodePasswordFull() : String {
        return hash256() + md5()
    }

    /**
     * Returns the API Observable without the error operator that the other calls apply.
     */
    override fun getUserContext(accessToken: String): Observable<UserContext> {
        return mRemoteApi.getUserContext(accessToken)
    }

    /**
     * Fetches clustered positions for the box's min and max latitude and longitude at the given
     * zoom. Each feature then becomes an Equipment carrying the icon URL looked up by its image
     * name.
     */
    override fun getEquipmentInBounds(accessToken: String, boundingBox: BoundingBox, zoom: Int): Observable<List<Equipment>> {
        return mRemoteApi.getClusteredUnitPositions(
            boundingBox.bb_lat_min, boundingBox.bb_lat_max, boundingBox.bb_lng_min, boundingBox.bb_lng_max,
            zoom, accessToken)
            .onErrorCheckRetrofitException()
            .flatMap { feature ->
                val features = feature.features
                // Called inside flatMap, so the icon map is resolved after positions arrive. It
                // uses the cache when present. A feature whose image name has no entry gets a null
                // URL.
                getEquipmentImageUrlMap()
                    .map { map ->
                        features.map { Equipment(it.type, it.properties, it.geometry, map[it.properties.image]) }
                    }
            }
    }

    override fun getGeofenceDetail(id: String, accessToken: String): Observable<GeofenceDetail> {
        return mRemoteApi.getGeofence(id, accessToken)
            .onErrorCheckRetrofitException()
    }
    override fun getLastInfo(accessToken: String, unitId: String): Observable<LastInfo> {
        return mRemoteApi.getLastInfo(unitId, accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * Sends the start and end times together with timezoneOffsetHours and the unit ids in one
     * request body, so every unit shares the same time window.
     */
    override fun getEquipmentCalendar(accessToken: String, startTime: Long,
                                      endTime: Long, unitIds: List<String>): Observable<EquipmentCalendar> {
        return mRemoteApi.getEngineOnOffHeatmap(GetEquipmentCalendarMonthRequest(
                startTime,  endTime,  timezoneOffsetHours(), unitIds
        ), accessToken)
            .onErrorCheckRetrofitException()
    }
    override fun getAssignedEquipment(fenceId: List<String>,
                                      accessToken: String): Observable<List<AssignedEquipment>> {
        // Passes the whole fence id list in a single request.
        return mRemoteApi.getAssignedUnits(fenceId, accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * Cache-or-fetch for the icon map: it returns the cached map immediately, otherwise it
     * requests dynamic icons. Icons with an empty name are dropped, and a null icon list gives an
     * empty map. associateBy keeps the last URL for a repeated name. For example, [(truck,u1),
     * (empty,u2), (truck,u3)] becomes {truck=u3}.
     */
    fun getEquipmentImageUrlMap(): Observable<Map<String, String>> {
        val map = equipmentImageUrlMap
        // The map is copied into a local first, so the null check and the emitted value refer to
        // the same reference.
        if (map != null) return Observable.just(map)

        // a failing icon service yields an empty icon set instead of an error
        val result = mRemoteApi.getDynamicIcons().onErrorResumeNext(Function {
            // An empty icon list on error still flows to doOnNext, so an empty map is cached.
            // Later calls return it without contacting the server until setEquipmentImageUrlMap
            // replaces it.
            return@Function Observable.just(DynamicIconObject(emptyList()))
        }
        ).map { iconObject ->
            return@map iconObject.icons?.filter { icon -> icon.iconName.isNotEmpty() }?.associateBy({ it.iconName }, { it.URL })
                    ?: emptyMap()

        }

        // The cache is written only when the map is emitted, that is when the returned Observable
        // is subscribed, not when this method is called.
        return result.doOnNext {
            setEquipmentImageUrlMap(it)
        }
    }

    /**
     * Replaces the cache outright. Passing a map here stops the next getEquipmentImageUrlMap from
     * going to the network.
     */
    fun setEquipmentImageUrlMap(map: Map<String, String>) {
        equipmentImageUrlMap = map
    }


    /**
     * Emits only fleet.units.items from the response, so any other fields of the paginated reply
     * are discarded.
     */
    override fun getEquipmentInfos(accessToken: String, fleetId: String): Observable<List<EquipmentInfo>> {
        return mRemoteApi.getFleetUnitsPaginated(fleetId, accessToken)
                .onErrorCheckRetrofitException()
                .map { fleet ->
                            return@map fleet.units.items
                }
    }

    override fun getEquipmentInfo(accessToken: String, equipmentId: String): Observable<EquipmentInfo> {
        return mRemoteApi.getEquipmentInfo(equipmentId, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun createGeofence(geofenceDetail: GeofenceDetail,accessToken: String): Observable<GeofenceDetail> {
        return mRemoteApi.createGeofence(geofenceDetail, accessToken)
            .onErrorCheckRetrofitException()
    }
    /**
     * The server reply counts as a successful edit only when it carries a fenceId. A null fenceId
     * is thrown as IllegalStateException, which turns into onError for the subscriber.
     */
    override fun updateGeofence(id: String, geofenceDetail: GeofenceDetail,accessToken: String): Observable<EditGeofence> {
        return mRemoteApi.updateGeofence(id, geofenceDetail, accessToken)
            .onErrorCheckRetrofitException()
            .map { editGeofence ->
                if (editGeofence.fenceId != null) {
                    return@map editGeofence
                } else {
                    throw IllegalStateException("edit went wrong")
                }
            }
    }

    /**
     * Emits the list unchanged and registers each unit's code and label in AreaUnits. logout
     * clears these entries.
     */
    override fun getAreaUnits(bearer: String): Observable<ArrayList<AreaUnit>> {
        return mRemoteApi.getAreaUnits(bearer)
            .onErrorCheckRetrofitException()
            .doOnNext { units ->
                units.forEach { unit ->
                    AreaUnits.addItem(unit.code, unit.label)
                }
            }
    }

    /**
     * Uses the id inside profitDetail as the path id. A null id throws at call time, before any
     * Observable is returned.
     */
    override fun updateProfit(profitDetail: ProfitDetail, bearer: String): Observable<ProfitDetail> {
        return mRemoteApi.updateProfit(profitDetail.id!!, profitDetail, bearer)
            .onErrorCheckRetrofitException()
    }

    override fun createProfit(profitDetail: ProfitDetail, bearer: String): Observable<ProfitDetail> {
        return mRemoteApi.createProfit(profitDetail, bearer)
            .onErrorCheckRetrofitException()
    }

    override fun createIncome(incomeDetail: IncomeDetail, bearer: String): Observable<IncomeDetail> {
        return mRemoteApi.createIncome(incomeDetail, bearer)
            .onErrorCheckRetrofitException()
    }

    override fun getBoundingBox(accessToken: String): Observable<BoundingBox> {
        return mRemoteApi.getBoundingBox(accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getWorkActivity(bearer: String, id: String): Observable<WamActivity> {
        return mRemoteApi.getActivity(id, bearer)
            .onErrorCheckRetrofitException()
    }

    override fun updateWorkActivity(bearer: String, id: String, activity: WamActivity): Observable<WamActivity> {
        return mRemoteApi.updateActivity(activity, id, bearer)
            .onErrorCheckRetrofitException()
    }

    /**
     * Returns the API Observable directly, without the error operator.
     */
    override fun getIncomeDetails(id: String, day: String, bearer: String): Observable<List<IncomeDetail>> {
        return mRemoteApi.getAreaDailyIncome(id, day, bearer)
    }

    /**
     * The result is keyed by String, as declared by the API, for the requested month.
     */
    override fun getScheduleCalendars(bearer: String, month: String): Observable<Map<String, ScheduleCalendar>> {
        return mRemoteApi.getScheduleCalendar(bearer, month)
            .onErrorCheckRetrofitException()
    }

    override fun getActivityCalendar(bearer: String, month: String): Observable<ActivityCalendar> {
        return mRemoteApi.getActivityCalendar(bearer, month)
            .onErrorCheckRetrofitException()
    }

    override fun getMoneyCalendar(bearer: String, month: String): Observable<MoneyCalendar> {
        return mRemoteApi.getMoneyCalendar(bearer, month)
            .onErrorCheckRetrofitException()
    }

    override fun getIncomeReport(bearer: String, day: String): Observable<ReportIncomeDetail> {
        return mRemoteApi.getDailyIncomeReport(bearer, day)
            .onErrorCheckRetrofitException()
    }

    override fun getExpenseReport(bearer: String, day: String): Observable<ReportExpenseDetail> {
        return mRemoteApi.getDailyExpenseReport(bearer, day)
            .onErrorCheckRetrofitException()
    }

    override fun getProfitDetail(bearer: String, day: String): Observable<ProfitDetail> {
        return mRemoteApi.getDailyProfit(bearer, day)
            .onErrorCheckRetrofitException()
    }

    /**
     * Unlike getWorkActivity, the day goes first and the bearer second in this API call. No error
     * operator is applied.
     */
    override fun getWorkActivities(bearer: String, day: String): Observable<List<WamActivity>> {
        return mRemoteApi.getDailyActivities(day, bearer)
    }

    override fun createWorkActivity(bearer: String, activity: WamActivity): Observable<WamActivity> {
        return mRemoteApi.createActivity(activity, bearer)
            .onErrorCheckRetrofitException()
    }

    override fun getReportIncome(bearer: String, month: String): Observable<ReportIncomeDetail> {
        return mRemoteApi.getMonthlyIncomeReport(bearer, month)
            .onErrorCheckRetrofitException()
    }

    override fun getExpenseDetail(bearer: String, month: String): Observable<ReportExpenseDetail> {
        return mRemoteApi.getMonthlyExpenseReport(bearer, month)
            .onErrorCheckRetrofitException()
    }

    /**
     * Sends the number and unit read from areaConvert with the target unit. The converted value
     * comes back as a new AreaConvert.
     */
    override fun convertArea(bearer: String, areaConvert: AreaConvert, toUnit: String): Observable<AreaConvert> {
        return mRemoteApi.convertUnit(bearer, areaConvert.number, areaConvert.unit, toUnit)
            .onErrorCheckRetrofitException()
    }

    override fun getWorkTypes(bearer: String): Observable<ArrayList<WorkLookupType>> {
        return mRemoteApi.getWorkTypes(bearer)
            .onErrorCheckRetrofitException()
    }

    override fun getWorkStatuses(bearer: String): Observable<ArrayList<WorkLookupType>> {
        return mRemoteApi.getWorkStatuses(bearer)
            .onErrorCheckRetrofitException()
    }

    /**
     * Maps to the monthly fields report endpoint for the given month.
     */
    override fun getActivityWorkingAreas(bearer: String, month: String): Observable<ActivityWorkingAreas> {
        return mRemoteApi.getMonthlyFieldsReport(bearer, month)
            .onErrorCheckRetrofitException()
    }

    override fun updateIncome(id: String, incomeDetail: IncomeDetail, bearer: String): Observable<IncomeDetail> {
        return mRemoteApi.updateIncome(id, incomeDetail,bearer)
            .onErrorCheckRetrofitException()
    }

    override fun deleteActivity(bearer: String, id: String): Observable<Boolean> {
        return mRemoteApi.deleteActivity(id, bearer)
            .onErrorCheckRetrofitException()
    }

    override fun deleteIncome(id: String, bearer: String): Observable<Boolean> {
        return mRemoteApi.deleteIncome(id, bearer)
            .onErrorCheckRetrofitException()
    }

    /**
     * The push, email and web variants build the same NotificationsUnitListRequest. They differ
     * only in the endpoint, so one alarm type is switched for a list of units per channel.
     */
    override fun updatePushNotificationUnits(userId: String, alarmType: String, enable: Boolean,unitIds: List<String>, accessToken: String): Observable<NotificationsUnitList> {
        return mRemoteApi.updatePushNotificationUnits(NotificationsUnitListRequest(userId, alarmType,enable,unitIds),accessToken)
            .onErrorCheckRetrofitException()
    }
    override fun updateEmailNotificationUnits(userId: String, alarmType: String, enable: Boolean,unitIds: List<String>, accessToken: String): Observable<NotificationsUnitList> {
        return mRemoteApi.updateEmailNotificationUnits(NotificationsUnitListRequest(userId, alarmType,enable,unitIds),accessToken)
            .onErrorCheckRetrofitException()
    }
    override fun updateWebNotificationUnits(userId: String, alarmType: String, enable: Boolean,unitIds: List<String>, accessToken: String): Observable<NotificationsUnitList> {
        return mRemoteApi.updateWebNotificationUnits(NotificationsUnitListRequest(userId, alarmType,enable, unitIds),accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getAlarmTypeSettings(accessToken: String): Observable<List<NotificationsAlarmType>> {
        return mRemoteApi.getNotificationAlarmTypes(accessToken)
            .onErrorCheckRetrofitException()
    }
    /**
     * Both ids and the token go straight to getEnabledAlarmType.
     */
    override fun getAlarmTypeState(userId: String, alarmId: String, accessToken: String): Observable<NotificationsAlarmTypeState> {
        return mRemoteApi.getEnabledAlarmType(userId,alarmId, accessToken)
            .onErrorCheckRetrofitException()
    }
    /**
     * Sets the email, SMS and push flags for one alarm type together. All three values are always
     * sent, so a caller changing one channel must pass the current values of the others.
     */
    override fun updateAlarmTypeState(userId: String,
                                      alarmType: String,
                                      email: Boolean,
                                      sms: Boolean,
                                      push: Boolean,
                                      accessToken: String): Observable<NotificationsAlarmTypeState> {
        return mRemoteApi.updateEnabledAlarmType(
                NotificationsAlarmTypeStateRequest(userId, alarmType, email, sms,push), accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * Unwraps the paged response to its items list.
     */
    override fun getNotificationGroups(accessToken: String): Observable<List<NotificationGroup>> {
        return mRemoteApi.getNotificationGroups(accessToken)
            .onErrorCheckRetrofitException()
            .map { response -> response.items }
    }

    /**
     * groupId may be null and is passed as is inside NotificationsRequest. page and pageSize
     * travel as separate arguments beside the request body.
     */
    override fun getNotificationUnitsPaged(userId: String,
                                           alarmType: String,
                                           groupId: String?,
                                           page: Int,
                                           pageSize: Int,
                                           accessToken: String): Observable<NotificationsUnitListResponse> {
        return mRemoteApi.getNotificationEntries(
            NotificationsRequest(userId, alarmType, groupId),accessToken, page,pageSize)
            .onErrorCheckRetrofitException()
    }

    /**
     * Dates and sort settings are passed as the Strings the caller supplied, without parsing or
     * validation.
     */
    override fun getFuelConsumption(unitIds: List<String>,
                                    accessToken: String,
                                    fromDate: String,
                                    toDate: String,
                                    sortBy: String,
                                    sortDir: String): Observable<List<FuelConsumptionResponse>> {
        return mRemoteApi.getFuelConsumptionReport(
            GetFuelConsumptionReportRequest(unitIds, fromDate,toDate,sortBy,sortDir),
            accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * Single-unit query. startTime, endTime and timezoneOffsetHours are passed in that order ahead
     * of the unit id.
     */
    override fun getEquipmentStatuses(accessToken: String,
                                      startTime: Long,
                                      endTime: Long,
                                      unitId: String): Observable<List<EquipmentStatus>> {
        return mRemoteApi.getEquipmentUtilization(
            startTime, endTime, timezoneOffsetHours(), unitId, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getHistoryReport(accessToken: String,
                                  startTime:Long,
                                  endTime: Long,
                                  unitIds: List<String>): Observable<HistoryReportResponse> {
        // The offset is computed once and used twice: as text beside the stringified start and end
        // times, and in its own type later in the request. 0 and false are passed as given.
        val factor = timezoneOffsetHours()
        return mRemoteApi.getHistoryReport( GetHistoryReportRequest(
            startTime.toString(),
            endTime.toString(),
            factor.toString(),
            unitIds, 0,factor, false),accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getEngineSlots(accessToken: String,
                                startTime: Long,
                                endTime: Long,
                                unitId: String): Observable<List<EngineSlot>> {
        // Same argument layout as getEquipmentStatuses, but against the engine on/off report.
        return mRemoteApi.getEngineOnOffReport(startTime,endTime, timezoneOffsetHours(), unitId, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getAlarms(accessToken: String,
                           startTime: Long,
                           endTime: Long,
                           unitIds: List<String>,
                           alarmTypes: List<String>): Observable<List<Alarm>> {
        // The timezone offset is added into the alarm list request. Only the items of the returned
        // page are emitted.
        return mRemoteApi.getUnitAlarmReport(GetAlarmListRequest(
            startTime, endTime, timezoneOffsetHours(), unitIds, alarmTypes),accessToken)
            .onErrorCheckRetrofitException()
            .map { perPage -> perPage.items }
    }

    override fun getAlarmTypes(accessToken: String): Observable<List<AlarmType>> {
        return mRemoteApi.getAlarmTypes(accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getMeasurements(accessToken: String): Observable<List<Measurement>> {
        return mRemoteApi.getMeasurementPresets(accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun createArea(areaDetail: AreaDetail, accessToken: String): Observable<AreaDetail> {
        return mRemoteApi.createArea(areaDetail, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun updateArea(id: String, areaDetail: AreaDetail, accessToken: String): Observable<AreaDetail> {
        return mRemoteApi.updateArea(id, areaDetail, accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * tenant may be null. Only the items of the requested page are emitted, so the caller drives
     * paging through page and pageSize.
     */
    override fun getAreaItems(tenant: String?,
                              page:Int,
                              pageSize: Int,
                              accessToken: String): Observable<List<AreaItem>> {
        return mRemoteApi.getAreas(tenant, page, pageSize,accessToken)
            .onErrorCheckRetrofitException()
            .map { response -> response.items }
    }

    override fun deleteArea(id: String, accessToken: String): Observable<Boolean> {
        return mRemoteApi.deleteArea(id, accessToken)
            .onErrorCheckRetrofitException()
    }
    override fun getFleets(accessToken: String): Observable<List<Fleet>> {
        return mRemoteApi.getFleets(accessToken)
            .onErrorCheckRetrofitException()
            .map { response -> response.items }
    }

    override fun getAreaDetail(id: String, accessToken: String): Observable<AreaDetail> {
        return mRemoteApi.getArea(id, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun getGeofences(accessToken: String): Observable<List<Geofence>> {
        return mRemoteApi.getGeofences(accessToken)
            .onErrorCheckRetrofitException()
            .map { response -> response.items }
    }

    /**
     * Returns the API Observable directly, with no error operator.
     */
    override fun validateAreaShape(shape: GeofenceShape, bearer: String): Observable<Boolean> {
        return mRemoteApi.validateAreaShape(shape, bearer)
    }

    /**
     * Sends the whole list of assignment requests in a single call.
     */
    override fun createAssignment(assignment: List<AssignmentRequest>, accessToken: String): Observable<Assignment> {
        return mRemoteApi.assignGeofences(assignment, accessToken)
            .onErrorCheckRetrofitException()
    }

    override fun deleteGeofence(id: String, accessToken: String): Observable<Boolean> {
        return mRemoteApi.deleteGeofence(id, accessToken)
            .onErrorCheckRetrofitException()
    }
    /**
     * Sets email, SMS and push for one unit and alarm type in a single request, which also carries
     * the unit's name.
     */
    override fun updateNotificationsUnit(userId: String, alarmType: String, email:Boolean, sms: Boolean,push: Boolean, unitId: String, unitName:String, accessToken: String): Observable<NotificationsUnit> {
        return mRemoteApi.updateNotificationUnit(
                NotificationsUnitRequest(userId, alarmType,email, sms, push, unitId,unitName),accessToken)
            .onErrorCheckRetrofitException()
    }

    /**
     * Bridges a Retrofit Call into an Observable. The Call is created here, but it is enqueued
     * only when the Observable is subscribed. The tenant argument is not used by this code.
     */
    override fun downloadFile(tenant: String, accessToken: String): Observable<Boolean> {
        val downloadFileResult = mRemoteApi.getLegalNoticePdf(accessToken)

        return Observable.create<Boolean> { emitter ->
            downloadFileResult.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Network failures are forwarded with their original Throwable.
                    emitter.onError(t)
                }
                override fun onResponse(call: Call<ResponseBody>,
                                        response: Response<ResponseBody>) {
                    // Only a successful response is decoded. Any other status is reported as a
                    // Throwable with no message or cause.
                    if (response.isSuccessful) {
                        Log.d(logTag, "server contacted and has file")
                        try {
                            // the body carries the file Base64 encoded
                            val decodedBytes = Base64.decode(response.body()!!.bytes(), 0)

                            // A false result from saveDecodedFile is emitted as a value, not as an
                            // error. Subscribers must therefore check the Boolean to know whether
                            // the file was written.
                            val result = saveDecodedFile(decodedBytes)
                            emitter.onNext(result)

                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Decode or read failures are reported as a fresh Throwable. The
                            // original exception appears only in the printed stack trace.
                            emitter.onError(Throwable())
                        }
                    } else {
                        Log.d(logTag, "server contact failed")
                        emitter.onError(Throwable())
                    }
                }
            })
        }
    }

    /**
     * Writes the decoded bytes to the file named by LegalNotice.fileName() in
     * LegalNotice.directory(). FileOutputStream truncates any existing file. It returns true after
     * the copy and false on any IOException.
     */
    private fun saveDecodedFile(decodedBytes: ByteArray): Boolean {
        try {
            val legalNoticePdfFile: File =
                File(LegalNotice.directory(), LegalNotice.fileName())

            val bis: InputStream = ByteArrayInputStream(decodedBytes)
            // Opening the stream creates or truncates the target file before any byte is copied.
            val outToFile: FileOutputStream =  FileOutputStream(legalNoticePdfFile)
            // Both streams are closed by use blocks, the output before the input, even if the copy
            // throws.
            bis.use { input ->
                outToFile.use { output ->
                    val buffer = ByteArray(4 * 1024)
                    var read = 0
                    // The loop copies in 4 KiB chunks until read returns -1. For example, 10,000
                    // bytes are read as 4096, 4096 and 1808, and then -1 ends the loop.
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                        Log.d(logTag, "file download")
                    }
                    output.flush()
                }
            }
        } catch (e: IOException) {
            // I/O failures become a false return instead of an exception, so downloadFile emits
            // false rather than an error in this case.
            return false
        }
        return true
    }
}
