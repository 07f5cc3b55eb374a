/*
 * Declares the server operations the app relies on, covering equipment, areas, geofences, alarms,
 * notification settings, income and profit reports, work activities and the user account. Each
 * operation returns an RxJava Observable that delivers either the result or an error. The
 * interface holds no state and fixes no call order. Most methods take an access token String, but
 * loginWithCredentials, getConfig, getWorkTypes, getAreaUnits, getGeofenceDetail and deleteArea
 * have no token parameter. Entities cross files: markAlarmRead takes the RecentAlarm that
 * RecentAlarmMapper builds, the work-activity calls take the WamActivity that
 * WamActivityMapper.toRemote builds, and getUserContext yields the UserContext that
 * SessionStore.saveSession stores.
 */
package it.zenvolio.propulse.api

import io.reactivex.Observable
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

/**
 * The token is the first parameter in some methods and the last in others, and many neighbouring
 * parameters are plain Strings, so swapped arguments still compile; check each signature when
 * calling.
 */
interface ApiService {
	/**
	 * Identifies the alarm by unitId plus a data String, with the token second; markAlarmRead
	 * instead takes a whole RecentAlarm with the token first.
	 */
	fun markAlarmAsReadById(unitId: String, token: String, data: String): Observable<Boolean>
	fun preloadEquipmentIcons(token: String): Observable<Boolean>
	fun updateArea(areaId: String, area: AreaDetail, token: String): Observable<AreaDetail>
	/**
	 * timestamp is an Int, while getEquipmentStatuses, getAlarms and similar methods take Long
	 * times, so a Long value must be converted with toInt at the call site.
	 */
	fun getEquipmentInBounds(token: String, bounds: BoundingBox, timestamp: Int): Observable<List<Equipment>>
	/**
	 * Takes only a unitId and no token, whereas getWorkStatuses takes only a token; both yield an
	 * ArrayList of WorkLookupType.
	 */
	fun getWorkTypes(unitId: String): Observable<ArrayList<WorkLookupType>>
	fun getUserDetails(customerId: String, token: String): Observable<User>
	fun createIncome(income: IncomeDetail, token: String): Observable<IncomeDetail>
	/**
	 * from comes before to and both are Long, so swapping them compiles without error;
	 * getEngineSlots uses this exact parameter order.
	 */
	fun getEquipmentStatuses(token: String, from: Long, to: Long, unitId: String): Observable<List<EquipmentStatus>>
	/**
	 * Yields a list for one unitId, while getEquipmentInfo has the same parameters and yields a
	 * single EquipmentInfo.
	 */
	fun getEquipmentInfos(token: String, unitId: String): Observable<List<EquipmentInfo>>
	/**
	 * Takes the same parameters as updateWebNotificationUnits and updateEmailNotificationUnits and
	 * returns the same type, so pick the one that fits the call site.
	 */
	fun updatePushNotificationUnits(token: String, userId: String, enabled: Boolean, unitIds: List<String>, filter: String): Observable<NotificationsUnitList>
	fun getWorkStatuses(token: String): Observable<ArrayList<WorkLookupType>>
	fun updateWebNotificationUnits(token: String, userId: String, enabled: Boolean, unitIds: List<String>, filter: String): Observable<NotificationsUnitList>
	fun validateAreaShape(shape: GeofenceShape, token: String): Observable<Boolean>
	/**
	 * Sends a list of unit ids and receives a single HistoryReportResponse, not one result per
	 * unit.
	 */
	fun getHistoryReport(token: String, fromDate: Long, toDate: Long, unitIds: List<String>): Observable<HistoryReportResponse>
	fun getAlarmTypes(token: String): Observable<List<AlarmType>>
	/**
	 * order is the only nullable parameter here, so it may be passed as null while column may not;
	 * page and max are plain Ints with no range stated.
	 */
	fun getNotificationUnitsPaged(token: String, column: String, order: String?, page: Int, max: Int, filter: String): Observable<NotificationsUnitListResponse>
	/**
	 * Results come keyed by String, so callers look up each ScheduleCalendar by key rather than by
	 * position.
	 */
	fun getScheduleCalendars(token: String, unitId: String): Observable<Map<String, ScheduleCalendar>>
	/**
	 * Yields the same type as updateAlarmTypeState, so the result of an update can replace a value
	 * read here.
	 */
	fun getAlarmTypeState(token: String, id: String, unitId: String): Observable<NotificationsAlarmTypeState>
	fun getFleets(token: String): Observable<List<Fleet>>
	fun createProfit(profit: ProfitDetail, token: String): Observable<ProfitDetail>
	/**
	 * Yields an EditGeofence, while createGeofence yields a GeofenceDetail, so the two calls
	 * cannot share one result handler.
	 */
	fun updateGeofence(geofenceId: String, geofence: GeofenceDetail, token: String): Observable<EditGeofence>
	/**
	 * Takes no token argument, unlike updateGeofence and createGeofence.
	 */
	fun getGeofenceDetail(geofenceId: String, unitId: String): Observable<GeofenceDetail>
	fun getMoneyCalendar(token: String, unitId: String): Observable<MoneyCalendar>
	/**
	 * The activity to delete is identified only through the data String, with the token first;
	 * deleteGeofence has the same shape.
	 */
	fun deleteActivity(token: String, data: String): Observable<Boolean>
	fun downloadFile(unitId: String, token: String): Observable<Boolean>
	fun updateAlarmTypeState(token: String, unitId: String, enabled: Boolean, push: Boolean, email: Boolean, userId: String): Observable<NotificationsAlarmTypeState>
	/**
	 * Unlike the Long ranges elsewhere, from and to are Strings here, as are interval and type, so
	 * the signature does not check their format.
	 */
	fun getFuelConsumption(unitIds: List<String>, token: String, from: String, to: String, interval: String, type: String): Observable<List<FuelConsumptionResponse>>
	/**
	 * Takes a Long from/to range followed by two independent lists, unitIds and alarmTypes, in
	 * that order after the token.
	 */
	fun getAlarms(token: String, from: Long, to: Long, unitIds: List<String>, alarmTypes: List<String>): Observable<List<Alarm>>
	fun createWorkActivity(token: String, activity: WamActivity): Observable<WamActivity>
	fun convertArea(areaId: String, area: AreaConvert, token: String): Observable<AreaConvert>
	fun getEquipmentCalendar(token: String, from: Long, to: Long, unitIds: List<String>): Observable<EquipmentCalendar>
	fun getAssignedEquipment(unitIds: List<String>, token: String): Observable<List<AssignedEquipment>>
	fun updateNotificationMode(token: String, stateGroup: String, id: String): Observable<String>
	fun createArea(area: AreaDetail, token: String): Observable<AreaDetail>
	fun updateIncome(unitId: String, income: IncomeDetail, token: String): Observable<IncomeDetail>
	fun getMeasurements(token: String): Observable<List<Measurement>>
	fun deleteGeofence(token: String, data: String): Observable<Boolean>
	fun getWorkActivity(token: String, id: String): Observable<WamActivity>
	fun loginWithCredentials(user: String, pass: String): Observable<Login>
	/**
	 * getExpenseDetail has the same parameters and result type, so the compiler cannot tell a call
	 * meant for one from the other.
	 */
	fun getExpenseReport(token: String, unitId: String): Observable<ReportExpenseDetail>
	fun createGeofence(geofence: GeofenceDetail, token: String): Observable<GeofenceDetail>
	/**
	 * getReportIncome has the same parameters and result type.
	 */
	fun getIncomeReport(token: String, unitId: String): Observable<ReportIncomeDetail>
	fun markAlarmRead(token: String, alarm: RecentAlarm): Observable<Boolean>
	fun getProfitDetail(token: String, unitId: String): Observable<ProfitDetail>
	fun updateWorkActivity(token: String, id: String, json: WamActivity): Observable<WamActivity>
	fun getActivityCalendar(token: String, unitId: String): Observable<ActivityCalendar>
	fun getEquipmentInfo(token: String, unitId: String): Observable<EquipmentInfo>
	/**
	 * The notification mode comes back as a plain String.
	 */
	fun getNotificationMode(token: String, user: String): Observable<String>
	fun getRecentAlarms(token: String): Observable<List<RecentAlarm>>
	/**
	 * Sends a list of AssignmentRequest and yields one Assignment, not one per request.
	 */
	fun createAssignment(assignment: List<AssignmentRequest>, token: String): Observable<Assignment>
	/**
	 * Takes eight positional parameters, five of them Strings, with the token sixth; named
	 * arguments avoid silent mix-ups.
	 */
	fun updateNotificationsUnit(userId: String, unitId: String, enabled: Boolean, push: Boolean, email: Boolean, token: String, groupId: String, filter: String): Observable<NotificationsUnit>
	fun getAreaUnits(areaId: String): Observable<ArrayList<AreaUnit>>
	fun getBoundingBox(token: String): Observable<BoundingBox>
	/**
	 * Takes an id and a password and no token, unlike the other delete calls.
	 */
	fun deleteArea(id: String, password: String): Observable<Boolean>
	/**
	 * date is a String, so the signature does not enforce its format.
	 */
	fun getIncomeDetails(unitId: String, token: String, date: String): Observable<List<IncomeDetail>>
	fun getExpenseDetail(token: String, unitId: String): Observable<ReportExpenseDetail>
	fun deleteIncome(token: String, unitId: String): Observable<Boolean>
	fun getGeofences(token: String): Observable<List<Geofence>>
	fun getWorkActivities(token: String, unitId: String): Observable<List<WamActivity>>
	fun getAlarmTypeSettings(token: String): Observable<List<NotificationsAlarmType>>
	fun getConfig(): Observable<Config>
	fun getNotificationGroups(token: String): Observable<List<NotificationGroup>>
	fun logout(token: String): Observable<Boolean>
	/**
	 * Yields Observable<Any>, so callers get no typed result and should rely on completion or
	 * error.
	 */
	fun changePassword(id: String, feedback: String, token: String): Observable<Any>
	fun getLastInfo(token: String, id: String): Observable<LastInfo>
	fun getLanguages(token: String): Observable<List<Language>>
	fun recoverPassword(token: String, id: String): Observable<Boolean>
	fun getTranslations(token: String): Observable<Translation>
	fun updateProfit(profit: ProfitDetail, token: String): Observable<ProfitDetail>
	/**
	 * areaId comes before token here, the reverse of getWorkActivity and getLastInfo.
	 */
	fun getAreaDetail(areaId: String, token: String): Observable<AreaDetail>
	/**
	 * Sends every profile field of the user in a single call.
	 */
	fun updateUser(
        mail: String,
        pass: String,
        phone: String,
        unitCode: String,
        name: String,
        isActive: Boolean,
        newsletterFlag: Boolean,
        languageId: Int,
        address: String,
        countryId: Int,
        city: String,
        zipCode: String,
        timezoneId: Int,
        marketingFlag: Boolean,
        privacyFlag: Boolean,
        area: String,
        pushToken: String,
        mode: String,
    ): Observable<User>
	/**
	 * token is nullable, so this can be called without one; page and zoom are Ints, and query is
	 * required.
	 */
	fun getAreaItems(token: String?, page: Int, zoom: Int, query: String): Observable<List<AreaItem>>
	fun getEngineSlots(token: String, from: Long, to: Long, unitId: String): Observable<List<EngineSlot>>
	fun getActivityWorkingAreas(token: String, unitId: String): Observable<ActivityWorkingAreas>
	fun updateEmailNotificationUnits(token: String, userId: String, enabled: Boolean, unitIds: List<String>, filter: String): Observable<NotificationsUnitList>
	fun getReportIncome(token: String, unitId: String): Observable<ReportIncomeDetail>
	fun getUserContext(token: String): Observable<UserContext>
}
