/*
 * Declares the Retrofit interface through which the app reaches its backend: each method maps to
 * one HTTP endpoint, and Retrofit generates the implementation at runtime from the annotations.
 * Most calls take the access token as an explicit Authorization header argument, so the caller
 * must hold a token and pass it on every request. Most calls return a cold RxJava Observable that
 * sends the request on subscription and emits the decoded body once. Three wrap the response in
 * Result so HTTP failures arrive as values, and one returns a plain Call for raw bytes.
 */
package it.zenvolio.propulse.network

import io.reactivex.Observable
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
import it.zenvolio.propulse.data.models.response.Alarms
import it.zenvolio.propulse.data.models.response.AreaList
import it.zenvolio.propulse.data.models.response.DynamicIconObject
import it.zenvolio.propulse.data.models.response.FleetEquipments
import it.zenvolio.propulse.data.models.response.Fleets
import it.zenvolio.propulse.data.models.response.Geofences
import it.zenvolio.propulse.data.models.response.NotificationGroups
import it.zenvolio.propulse.data.models.response.RecentAlarmResponse
import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.entity.ActivityWorkingAreas
import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.AssignmentRequest
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.Config
import it.zenvolio.propulse.entity.EditGeofence
import it.zenvolio.propulse.entity.EngineSlot
import it.zenvolio.propulse.entity.EquipmentCalendar
import it.zenvolio.propulse.entity.EquipmentFeature
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus
import it.zenvolio.propulse.entity.FuelConsumptionResponse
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
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.NotificationsAlarmTypeState
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.entity.NotificationsUnitList
import it.zenvolio.propulse.entity.NotificationsUnitListResponse
import it.zenvolio.propulse.entity.ProfitDetail
import it.zenvolio.propulse.entity.ReportExpenseDetail
import it.zenvolio.propulse.entity.ReportIncomeDetail
import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.entity.Translation
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.entity.UserContext
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.entity.WorkLookupType
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList

/**
 * Paths without a leading slash resolve against the base URL's path, while those starting with a
 * slash resolve from the host root, so the two kinds reach different locations when the base URL
 * has a path segment.
 */
interface ApiService {

    /**
     * One of the few calls sent without an Authorization argument; a non-2xx status reaches
     * subscribers as an onError with an HttpException rather than as an emitted value.
     */
    @POST("auth/login")
    fun login(@Body body: LoginRequest): Observable<Login>

    /**
     * The leading slash makes this load the config file from the host root rather than under the
     * base URL path, and no token is sent.
     */
    @GET("/mobile-config.json")
    fun fetchMobileConfig(): Observable<Config>

    /**
     * Wrapping in Result means a failed status or network error is emitted as a Result value
     * instead of ending the stream with onError, so subscribers must check isError and the
     * response code themselves; Void means no body is decoded.
     */
    @POST("auth/logout")
    fun logout(@Header("Authorization") token: String): Observable<Result<Void>>

    /**
     * Uses the same Result wrapping as logout, so a rejected recovery request does not terminate
     * the stream with an error.
     */
    @POST("users/recover-password")
    fun recoverPassword(@Body body: ForgotPasswordRequest): Observable<Result<Boolean>>

    @GET("translations")
    fun getTranslations(@Header("Authorization") token: String): Observable<Translation>

    @GET("lookup-tables/languages")
    fun getLanguages(@Header("Authorization") token: String): Observable<List<Language>>

    @GET("users/me/context")
    fun getUserContext(@Header("Authorization") token: String): Observable<UserContext>

    @GET("lookup-tables/notification-groups-for-user-company")
    fun getNotificationGroups(@Header("Authorization") token: String): Observable<NotificationGroups>

    /**
     * The unit-id value is URL-encoded into the path segment before the request is built.
     */
    @GET("/trackings/units/{unit-id}/lastinfo ")
    fun getLastInfo(@Path("unit-id") unitId: String, @Header("Authorization") token: String): Observable<LastInfo>

    @GET("notifications-configurator/alarm-types")
    fun getNotificationAlarmTypes(@Header("Authorization") token: String): Observable<List<NotificationsAlarmType>>

    /**
     * Despite the get name this is a POST: the filter travels in the body while paging goes in the
     * query string, so pageNumber 2 and pageSize 20 produce ?page=2&size=20.
     */
    @POST("notifications-configurator/entries")
    fun getNotificationEntries(
        @Body body: NotificationsRequest,
        @Header("Authorization") token: String,
        @Query("page") pageNumber: Int,
        @Query("size") pageSize: Int
    ): Observable<NotificationsUnitListResponse>

    @GET("/mobile-config.json")
    fun getMobileConfig(): Observable<Config>

    /**
     * The request object is serialized as the body by the converter configured on the Retrofit
     * instance, and the reply is decoded as a list.
     */
    @POST("report/fuel-consumption/units")
    fun getFuelConsumptionReport(
        @Body body: GetFuelConsumptionReportRequest,
        @Header("Authorization") token: String
    ): Observable<List<FuelConsumptionResponse>>

    @GET("users/{userId}")
    fun getUser(@Path("userId") userId: String, @Header("Authorization") token: String): Observable<User>

    /**
     * Body, path and header can be declared in any order, because Retrofit binds arguments by
     * their annotation, not by their position.
     */
    @PUT("users/{userId}")
    fun updateUser(
        @Body body: ChangeInfoRequest,
        @Path("userId") userId: String,
        @Header("Authorization") token: String
    ): Observable<User>

    /**
     * The Any type gives callers no structure to read, so the emission serves only as a success
     * signal, with failures arriving as onError.
     */
    @PUT("users/change-password")
    fun changePassword(
        @Body body: ChangePasswordRequest,
        @Header("Authorization") token: String
    ): Observable<Any>

    /**
     * Both userId and alarmType become path segments, so a value containing a slash is
     * percent-encoded instead of splitting the path.
     */
    @GET("notifications-configurator/enabled-alarm/{userId}/{alarmType}")
    fun getEnabledAlarmType(
        @Path("userId") userId: String,
        @Path("alarmType") alarmType: String,
        @Header("Authorization") token: String
    ): Observable<NotificationsAlarmTypeState>

    @PUT("notifications-configurator/enabled-alarm")
    fun updateEnabledAlarmType(
        @Body body: NotificationsAlarmTypeStateRequest,
        @Header("Authorization") token: String
    ): Observable<NotificationsAlarmTypeState>

    /**
     * Dates are sent as raw Long values and the offset as a Float in its toString form, so
     * tzOffset 2f is sent as offsetUTC=2.0. The query key is spelled offsetUTC here and in
     * getEngineOnOffReport but offsetUtc in getRecentAlarms, so each method must keep its own
     * spelling.
     */
    @GET("report/equipment-utilization/unit")
    fun getEquipmentUtilization(
        @Query("fromDate") start: Long,
        @Query("toDate") end: Long,
        @Query("offsetUTC") tzOffset: Float,
        @Query("unitId") unitId: String,
        @Header("Authorization") token: String
    ): Observable<List<EquipmentStatus>>

    /**
     * Uses POST so the month request travels in the body, and a single calendar object is decoded
     * from the reply.
     */
    @POST("report/engine-on-off/heatmap")
    fun getEngineOnOffHeatmap(
        @Body body: GetEquipmentCalendarMonthRequest,
        @Header("Authorization") token: String
    ): Observable<EquipmentCalendar>

    /**
     * With a relative path and no token, this loads icons.json from under the base URL path.
     */
    @GET("icons.json")
    fun getDynamicIcons(): Observable<DynamicIconObject>

    @GET("lookup-tables/alarm-types")
    fun getAlarmTypes(@Header("Authorization") token: String): Observable<List<AlarmType>>

    @GET("trackings/units/{equipmentId}")
    fun getEquipmentInfo(
        @Path("equipmentId") equipmentId: String,
        @Header("Authorization") token: String
    ): Observable<EquipmentInfo>

    /**
     * The reply is declared as String, so the configured converter must be able to decode the body
     * as a string value.
     */
    @GET("users/{userId}/notificationMode")
    fun getNotificationMode(@Path("userId") userId: String, @Header("Authorization") token: String): Observable<String>

    /**
     * The enable type object is sent as the body, and the reply is decoded as a String in the same
     * way as in getNotificationMode.
     */
    @PUT("users/{userId}/notificationMode")
    fun updateNotificationMode(
        @Path("userId") userId: String, @Body body: NotificationEnableType,
        @Header("Authorization") token: String
    ): Observable<String>

    /**
     * These three calls share one request type and one response type and differ only in the
     * channel segment of the path (push, email, web), so a change to the request model affects all
     * three.
     */
    @PUT("notifications-configurator/push/units")
    fun updatePushNotificationUnits(
        @Body body: NotificationsUnitListRequest,
        @Header("Authorization") token: String
    ): Observable<NotificationsUnitList>

    @PUT("notifications-configurator/email/units")
    fun updateEmailNotificationUnits(
        @Body body: NotificationsUnitListRequest,
        @Header("Authorization") token: String
    ): Observable<NotificationsUnitList>

    @PUT("notifications-configurator/web/units")
    fun updateWebNotificationUnits(
        @Body body: NotificationsUnitListRequest,
        @Header("Authorization") token: String
    ): Observable<NotificationsUnitList>

    @PUT("notifications-configurator/unit")
    fun updateNotificationUnit(
        @Body body: NotificationsUnitRequest,
        @Header("Authorization") token: String
    ): Observable<NotificationsUnit>

    /**
     * Retrofit drops a query parameter whose value is null, so a null filter with start 0 and
     * limit 20 sends only ?start=0&limit=20.
     */
    @GET("area-measurement/area")
    fun getAreas(
        @Query("filter") filter: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Header("Authorization") token: String
    ): Observable<AreaList>


    @GET("trackings/units/boundingBox")
    fun getBoundingBox(@Header("Authorization") token: String): Observable<BoundingBox>

    @GET("lookup-tables/presets")
    fun getMeasurementPresets(@Header("Authorization") token: String): Observable<List<Measurement>>

    /**
     * Each path value is URL-encoded and inserted as given, so the caller alone decides the string
     * form of day.
     */
    @GET("area-measurement/area/{id}/income/day/{day}")
    fun getAreaDailyIncome(
        @Path("id") id: String,
        @Path("day") day: String,
        @Header("Authorization") token: String
    ): Observable<List<IncomeDetail>>

    /**
     * Here start is declared Long, while getAreas takes an Int start, so the two cannot share a
     * paging variable without conversion.
     */
    @GET("alarms")
    fun getRecentAlarms(
        @Query("start") start: Long,
        @Query("limit") limit: Int,
        @Query("offsetUtc") tzOffset: Float,
        @Header("Authorization") token: String
    ): Observable<List<RecentAlarmResponse>>

    /**
     * Areas use a create, read, update and delete set on one path: create posts to the collection,
     * and the other three address one area by id.
     */
    @POST("area-measurement/area")
    fun createArea(
        @Body body: AreaDetail,
        @Header("Authorization") token: String
    ): Observable<AreaDetail>

    @GET("area-measurement/area/{id}")
    fun getArea(
        @Path("id") id: String,
        @Header("Authorization") token: String
    ): Observable<AreaDetail>

    @PUT("area-measurement/area/{id}")
    fun updateArea(
        @Path("id") id: String,
        @Body body: AreaDetail,
        @Header("Authorization") token: String
    ): Observable<AreaDetail>

    /**
     * The delete response is decoded as a Boolean, so the converter must read the body as true or
     * false; an error status still reaches onError.
     */
    @DELETE("area-measurement/area/{id}")
    fun deleteArea(
        @Path("id") id: String,
        @Header("Authorization") token: String
    ): Observable<Boolean>

    /**
     * Declared with java.util.ArrayList rather than Kotlin's read-only List, so callers receive a
     * mutable list type.
     */
    @GET("area-measurement/lookup/work-type")
    fun getWorkTypes(
        @Header("Authorization") token: String
    ): Observable<ArrayList<WorkLookupType>>

    @GET("area-measurement/lookup/work-status")
    fun getWorkStatuses(
        @Header("Authorization") token: String
    ): Observable<ArrayList<WorkLookupType>>

    @POST("area-measurement/activity")
    fun createActivity(
        @Body body: WamActivity,
        @Header("Authorization") token: String
    ): Observable<WamActivity>

    /**
     * The body is decoded as a map from string keys to ScheduleCalendar values, with the keys
     * taken from the response itself.
     */
    @GET("area-measurement/report/schedule/month/{yearMonth}")
    fun getScheduleCalendar(
        @Header("Authorization") token: String,
        @Path("yearMonth") yearMonth: String
    ): Observable<Map<String, ScheduleCalendar>>

    @GET("area-measurement/activity/day/{day}")
    fun getDailyActivities(
        @Path("day") day: String,
        @Header("Authorization") token: String
    ): Observable<List<WamActivity>>

    /**
     * Kotlin parameter names differ from the wire names: area is sent as number and fromUnit as
     * unit, so an area of 2.5 goes out as number=2.5.
     */
    @GET("i18n/unit/convert")
    fun convertUnit(
        @Header("Authorization") token: String,
        @Query("number") area: Double,
        @Query("unit") fromUnit: String,
        @Query("toUnit") toUnit: String
    ): Observable<AreaConvert>

    @GET("i18n/unit/lookup")
    fun getAreaUnits(
        @Header("Authorization") token: String
    ): Observable<ArrayList<AreaUnit>>

    /**
     * Income entries follow the same create, update and delete pattern as areas, with update and
     * delete addressed by id in the path.
     */
    @POST("area-measurement/income")
    fun createIncome(
        @Body body: IncomeDetail,
        @Header("Authorization") token: String
    ): Observable<IncomeDetail>

    @PUT("area-measurement/income/{id}")
    fun updateIncome(
        @Path("id") id: String,
        @Body body: IncomeDetail,
        @Header("Authorization") token: String
    ): Observable<IncomeDetail>

    @DELETE("area-measurement/income/{id}")
    fun deleteIncome(
        @Path("id") id: String,
        @Header("Authorization") token: String
    ): Observable<Boolean>

    /**
     * Month-based reports take yearMonth as a single path segment whose string form is built
     * entirely by the caller.
     */
    @GET("area-measurement/report/money/month/{yearMonth}")
    fun getMoneyCalendar(
        @Header("Authorization") token: String,
        @Path("yearMonth") yearMonth: String
    ): Observable<MoneyCalendar>

    @GET("area-measurement/report/money/income/day/{day}")
    fun getDailyIncomeReport(
        @Header("Authorization") token: String,
        @Path("day") day: String
    ): Observable<ReportIncomeDetail>

    @GET("area-measurement/report/money/expense/day/{day}")
    fun getDailyExpenseReport(
        @Header("Authorization") token: String,
        @Path("day") day: String
    ): Observable<ReportExpenseDetail>

    @GET("area-measurement/report/money/expense/month/{yearMonth}")
    fun getMonthlyExpenseReport(
        @Header("Authorization") token: String,
        @Path("yearMonth") yearMonth: String
    ): Observable<ReportExpenseDetail>

    @GET("area-measurement/report/money/income/month/{yearMonth}")
    fun getMonthlyIncomeReport(
        @Header("Authorization") token: String,
        @Path("yearMonth") yearMonth: String
    ): Observable<ReportIncomeDetail>

    /**
     * The ignore404=true part of the path string is sent as a fixed query parameter on every call,
     * and Retrofit still substitutes {day} ahead of it.
     */
    @GET("area-measurement/profit/day/{day}?ignore404=true")
    fun getDailyProfit(
        @Header("Authorization") token: String,
        @Path("day") day: String
    ): Observable<ProfitDetail>

    @POST("area-measurement/profit")
    fun createProfit(
        @Body body: ProfitDetail,
        @Header("Authorization") token: String
    ): Observable<ProfitDetail>

    @PUT("area-measurement/profit/{id}")
    fun updateProfit(
        @Path("id") id: String,
        @Body body: ProfitDetail,
        @Header("Authorization") token: String
    ): Observable<ProfitDetail>

    @GET("area-measurement/activity/{id}")
    fun getActivity(
        @Path("id") id: String,
        @Header("Authorization") token: String
    ): Observable<WamActivity>

    @PUT("area-measurement/activity/{id}")
    fun updateActivity(
        @Body body: WamActivity,
        @Path("id") id: String,
        @Header("Authorization") token: String
    ): Observable<WamActivity>

    @DELETE("area-measurement/activity/{id}")
    fun deleteActivity(
        @Path("id") id: String,
        @Header("Authorization") token: String
    ): Observable<Boolean>

    /**
     * Like getDailyProfit, this carries the fixed ignore404=true query parameter; the shape is
     * posted as the body and the answer is decoded as a Boolean.
     */
    @POST("area-measurement/area/shape/validate?ignore404=true")
    fun validateAreaShape(
        @Body body: GeofenceShape,
        @Header("Authorization") token: String
    ): Observable<Boolean>

    @GET("area-measurement/report/fields/month/{yearMonth}")
    fun getMonthlyFieldsReport(
        @Header("Authorization") token: String,
        @Path("yearMonth") yearMonth: String
    ): Observable<ActivityWorkingAreas>

    @GET("area-measurement/report/activity/month/{yearMonth}")
    fun getActivityCalendar(
        @Header("Authorization") token: String,
        @Path("yearMonth") yearMonth: String
    ): Observable<ActivityCalendar>

    @GET("fleets/{fleetId}/units-paginated")
    fun getFleetUnitsPaginated(
        @Path("fleetId") fleetId: String,
        @Header("Authorization") token: String
    ): Observable<FleetEquipments>

    /**
     * Sends the box as four bounds plus a zoom level, for example
     * latMin=45.0&latMax=46.0&lonMin=9.0&lonMax=10.0&zoom=8, with each Double written in its
     * toString form.
     */
    @GET("trackings/units/positions/clustered")
    fun getClusteredUnitPositions(
        @Query("latMin") latMin: Double,
        @Query("latMax") latMax: Double,
        @Query("lonMin") lonMin: Double,
        @Query("lonMax") lonMax: Double,
        @Query("zoom") zoom: Int,
        @Header("Authorization") token: String
    ): Observable<EquipmentFeature>

    /**
     * The alarm id goes in the path and the unit id in the query string; the Result wrapping means
     * a failed mark arrives as a value to inspect rather than as onError.
     */
    @POST("alarms/{alarmId}/markAsRead")
    fun markAlarmAsRead(
        @Path("alarmId") alarmId: String,
        @Query("unitId") unitId: String,
        @Header("Authorization") token: String
    ): Observable<Result<Void>>

    @GET("fence-profiles")
    fun getGeofences(
        @Header("Authorization") token: String
    ): Observable<Geofences>

    @GET("fleets")
    fun getFleets(
        @Header("Authorization") token: String
    ): Observable<Fleets>

    @POST("fence-profiles")
    fun createGeofence(
        @Body body: GeofenceDetail,
        @Header("Authorization") token: String
    ): Observable<GeofenceDetail>

    @GET("fence-profiles/{geofenceId}")
    fun getGeofence(
        @Path("geofenceId") geofenceId: String,
        @Header("Authorization") token: String
    ): Observable<GeofenceDetail>

    /**
     * Update decodes an EditGeofence, while create and get decode a GeofenceDetail, so callers
     * read a different model after editing.
     */
    @PUT("fence-profiles/{geofenceId}")
    fun updateGeofence(
        @Path("geofenceId") geofenceId: String,
        @Body body: GeofenceDetail,
        @Header("Authorization") token: String
    ): Observable<EditGeofence>

    @DELETE("fence-profiles/{geofenceId}")
    fun deleteGeofence(
        @Path("geofenceId") geofenceId: String,
        @Header("Authorization") token: String
    ): Observable<Boolean>

    /**
     * The list of assignment requests is sent as one array body, so several assignments travel in
     * a single request.
     */
    @PUT("fence-profiles/assign")
    fun assignGeofences(
        @Body body: List<AssignmentRequest>,
        @Header("Authorization") token: String
    ): Observable<Assignment>

    /**
     * POST lets the list of string ids travel in the body, and one AssignedEquipment is decoded
     * for each element of the reply.
     */
    @POST("fence-profiles/units")
    fun getAssignedUnits(
        @Body body: List<String>,
        @Header("Authorization") token: String
    ): Observable<List<AssignedEquipment>>

    @POST("report/alarm/unit")
    fun getUnitAlarmReport(
        @Body body: GetAlarmListRequest,
        @Header("Authorization") token: String
    ): Observable<Alarms>

    /**
     * Returns a plain Call rather than an Observable, so nothing is sent until the caller runs
     * execute or enqueue, and the ResponseBody must be read or closed to release the connection.
     */
    @GET("assets/filespdf/legalnotice.pdf")
    fun getLegalNoticePdf(
        @Header("Authorization") token: String
    ): Call<ResponseBody>

    @POST("report/history/units/position-list")
    fun getHistoryReport(
        @Body body: GetHistoryReportRequest,
        @Header("Authorization") token: String
    ): Observable<HistoryReportResponse>

    /**
     * Takes the same query parameters as getEquipmentUtilization but uses a different report path,
     * and decodes engine slots instead of status entries.
     */
    @GET("report/engine-on-off/unit")
    fun getEngineOnOffReport(
        @Query("fromDate") start: Long,
        @Query("toDate") end: Long,
        @Query("offsetUTC") tzOffset: Float,
        @Query("unitId") unitId: String,
        @Header("Authorization") token: String
    ): Observable<List<EngineSlot>>
}
