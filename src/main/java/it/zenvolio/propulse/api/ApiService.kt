package it.zenvolio.propulse.api

import g.a.l_2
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
 * Remote API contract. Most calls take the session token as an argument, but where it goes in the
 * list changes from method to method, so check each signature before passing it.
 */
interface ApiService {
	fun setNotificationPreference(unitId: String, token: String, data: String): l_2<Boolean>
	fun deleteRecentAlarms(token: String): l_2<Boolean>
	fun updateArea(areaId: String, area: AreaDetail, token: String): l_2<AreaDetail>
	/**
	 * timestamp is an Int here, while the other time ranges in this interface use Long.
	 */
	fun getEquipmentInBounds(token: String, bounds: BoundingBox, timestamp: Int): l_2<List<Equipment>>
	fun getWorkTypes(unitId: String): l_2<ArrayList<WorkLookupType>>
	fun getUserDetails(customerId: String, token: String): l_2<User>
	fun updateIncome(income: IncomeDetail, token: String): l_2<IncomeDetail>
	/**
	 * from and to are Long values; getAlarms, getEquipmentCalendar, getHistoryReport and
	 * getEngineSlots take their ranges the same way.
	 */
	fun getEquipmentStatuses(token: String, from: Long, to: Long, unitId: String): l_2<List<EquipmentStatus>>
	fun getEquipmentInfos(token: String, unitId: String): l_2<List<EquipmentInfo>>
	/**
	 * Takes the same parameters as getNotificationUnitsPage and getNotificationUnitsFiltered and
	 * returns the same type, so pick the one that fits the call site.
	 */
	fun getNotificationUnits(token: String, userId: String, enabled: Boolean, unitIds: List<String>, filter: String): l_2<NotificationsUnitList>
	fun getWorkTypeList(token: String): l_2<ArrayList<WorkLookupType>>
	fun getNotificationUnitsPage(token: String, userId: String, enabled: Boolean, unitIds: List<String>, filter: String): l_2<NotificationsUnitList>
	fun saveGeofenceShape(shape: GeofenceShape, token: String): l_2<Boolean>
	fun getHistoryReport(token: String, fromDate: Long, toDate: Long, unitIds: List<String>): l_2<HistoryReportResponse>
	fun getAlarmTypes(token: String): l_2<List<AlarmType>>
	/**
	 * Paged listing: column and order set the sort, page and max set the slice, and the response
	 * type is different from the unpaged variants.
	 */
	fun getNotificationUnitsPaged(token: String, column: String, order: String, page: Int, max: Int, filter: String): l_2<NotificationsUnitListResponse>
	fun getScheduleCalendars(token: String, unitId: String): l_2<Map<String, ScheduleCalendar>>
	fun getAlarmTypeState(token: String, id: String, unitId: String): l_2<NotificationsAlarmTypeState>
	fun getFleets(token: String): l_2<List<Fleet>>
	fun updateProfit(profit: ProfitDetail, token: String): l_2<ProfitDetail>
	fun editGeofence(geofenceId: String, geofence: GeofenceDetail, token: String): l_2<EditGeofence>
	/**
	 * Takes no token argument, unlike editGeofence and updateGeofence.
	 */
	fun getGeofenceDetail(geofenceId: String, unitId: String): l_2<GeofenceDetail>
	fun getMoneyCalendar(token: String, unitId: String): l_2<MoneyCalendar>
	fun setUnitFavorite(token: String, data: String): l_2<Boolean>
	fun activateUnit(unitId: String, token: String): l_2<Boolean>
	fun updateAlarmTypeState(token: String, unitId: String, enabled: Boolean, push: Boolean, email: Boolean, userId: String): l_2<NotificationsAlarmTypeState>
	/**
	 * The date range and interval are Strings here, not the Long ranges used elsewhere.
	 */
	fun getFuelConsumption(unitIds: List<String>, token: String, from: String, to: String, interval: String, type: String): l_2<List<FuelConsumptionResponse>>
	fun getAlarms(token: String, from: Long, to: Long, unitIds: List<String>, alarmTypes: List<String>): l_2<List<Alarm>>
	fun createWorkActivity(token: String, activity: WamActivity): l_2<WamActivity>
	fun convertArea(areaId: String, area: AreaConvert, token: String): l_2<AreaConvert>
	fun getEquipmentCalendar(token: String, from: Long, to: Long, unitIds: List<String>): l_2<EquipmentCalendar>
	fun getAssignedEquipment(unitIds: List<String>, token: String): l_2<List<AssignedEquipment>>
	fun getActivityStatus(token: String, stateGroup: String, id: String): l_2<String>
	fun createArea(area: AreaDetail, token: String): l_2<AreaDetail>
	fun createIncome(unitId: String, income: IncomeDetail, token: String): l_2<IncomeDetail>
	fun getMeasurements(token: String): l_2<List<Measurement>>
	fun deactivateUnit(token: String, data: String): l_2<Boolean>
	fun getWorkActivity(token: String, id: String): l_2<WamActivity>
	/**
	 * One of the few calls with no token; it is the call that produces the Login.
	 */
	fun loginWithCredentials(user: String, pass: String): l_2<Login>
	fun getExpenseReport(token: String, unitId: String): l_2<ReportExpenseDetail>
	fun updateGeofence(geofence: GeofenceDetail, token: String): l_2<GeofenceDetail>
	fun getIncomeReport(token: String, unitId: String): l_2<ReportIncomeDetail>
	fun markAlarmRead(token: String, alarm: RecentAlarm): l_2<Boolean>
	fun getProfitDetail(token: String, unitId: String): l_2<ProfitDetail>
	fun updateWorkActivity(token: String, id: String, json: WamActivity): l_2<WamActivity>
	fun getActivityCalendar(token: String, unitId: String): l_2<ActivityCalendar>
	fun getEquipmentInfo(token: String, unitId: String): l_2<EquipmentInfo>
	/**
	 * The refreshed token comes back as a plain String.
	 */
	fun getRefreshedToken(token: String, user: String): l_2<String>
	fun getRecentAlarms(token: String): l_2<List<RecentAlarm>>
	fun createAssignment(assignment: List<AssignmentRequest>, token: String): l_2<Assignment>
	fun updateNotificationsUnit(userId: String, unitId: String, enabled: Boolean, push: Boolean, email: Boolean, token: String, groupId: String, filter: String): l_2<NotificationsUnit>
	/**
	 * Takes no token argument.
	 */
	fun getAreaUnits(areaId: String): l_2<ArrayList<AreaUnit>>
	fun getBoundingBox(token: String): l_2<BoundingBox>
	/**
	 * Takes no token argument.
	 */
	fun changePassword(id: String, password: String): l_2<Boolean>
	fun getIncomeDetails(unitId: String, token: String, date: String): l_2<List<IncomeDetail>>
	fun getExpenseDetail(token: String, unitId: String): l_2<ReportExpenseDetail>
	fun deleteUnit(token: String, unitId: String): l_2<Boolean>
	fun getGeofences(token: String): l_2<List<Geofence>>
	fun getWorkActivities(token: String, unitId: String): l_2<List<WamActivity>>
	fun getAlarmTypeSettings(token: String): l_2<List<NotificationsAlarmType>>
	/**
	 * Takes no arguments, so it can run before any login.
	 */
	fun getConfig(): l_2<Config>
	fun getNotificationGroups(token: String): l_2<List<NotificationGroup>>
	fun logout(token: String): l_2<Boolean>
	fun sendFeedback(id: String, feedback: String, token: String): l_2<Any>
	fun getLastInfo(token: String, id: String): l_2<LastInfo>
	fun getLanguages(token: String): l_2<List<Language>>
	fun setLanguage(token: String, id: String): l_2<Boolean>
	fun getTranslations(token: String): l_2<Translation>
	fun updateProfitDetail(profit: ProfitDetail, token: String): l_2<ProfitDetail>
	fun getAreaDetail(areaId: String, token: String): l_2<AreaDetail>
	/**
	 * Registration sends every profile and consent field in a single call. languageId, countryId
	 * and timezoneId are numeric ids.
	 */
	fun registerUser(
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
    ): l_2<User>
	/**
	 * Pages through area items with a page index, a map zoom level and a text query.
	 */
	fun getAreaItems(token: String, page: Int, zoom: Int, query: String): l_2<List<AreaItem>>
	fun getEngineSlots(token: String, from: Long, to: Long, unitId: String): l_2<List<EngineSlot>>
	fun getActivityWorkingAreas(token: String, unitId: String): l_2<ActivityWorkingAreas>
	fun getNotificationUnitsFiltered(token: String, userId: String, enabled: Boolean, unitIds: List<String>, filter: String): l_2<NotificationsUnitList>
	fun getReportIncome(token: String, unitId: String): l_2<ReportIncomeDetail>
	fun getUserContext(token: String): l_2<UserContext>
}
