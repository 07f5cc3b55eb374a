/*
 * Implements WorkRepository by handing each method to a single SessionStore or ApiService call and
 * passing the result through executeOrRestore under a string tag. Six methods read or write legend
 * and info-dialog flags through SessionStore. The rest send area, activity, income, expense,
 * profit and lookup requests to ApiService with a bearer or access token. No method transforms
 * data, so each emits exactly what its delegated call emits. getAreaItems is the only method whose
 * tag is built from its arguments; every other tag is a fixed string.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.entity.ActivityWorkingAreas
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.entity.AreaItem
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.entity.IncomeDetail
import it.zenvolio.propulse.entity.MoneyCalendar
import it.zenvolio.propulse.entity.ProfitDetail
import it.zenvolio.propulse.entity.ReportExpenseDetail
import it.zenvolio.propulse.entity.ReportIncomeDetail
import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.entity.WorkLookupType
import javax.inject.Inject

class ReportRepositoryImpl @Inject constructor(
    private val mRemoteDataSource: ApiService,
    private val mPreferencesDataSource: SessionStore
) : BaseRepository(), WorkRepository {

    /**
     * Reads the WAM-legend flag, a separate flag from the one canShowActivitiesLegend reads.
     */
    override fun canShowWamActivitiesLegend(): Observable<Boolean> {
        return executeOrRestore(
            "WAM_GET_CAN_SHOW_ACTIVITIES_LEGEND_DIALOG",
            mPreferencesDataSource.canShowWamActivitiesLegend()
        )
    }

    override fun canShowActivitiesLegend(): Observable<Boolean> {
        return executeOrRestore(
            "GET_CAN_SHOW_ACTIVITIES_LEGEND_DIALOG",
            mPreferencesDataSource.canShowActivitiesLegend()
        )
    }

    /**
     * The WAM legend's getter and setter use different tags (WAM_GET_CAN_SHOW_... for the read,
     * WAM_CAN_SHOW_... for the write), so reads and writes never share a tag.
     */
    override fun setCanShowWamActivitiesLegend(enabled: Boolean): Observable<Boolean> {
        return executeOrRestore(
            "WAM_CAN_SHOW_ACTIVITIES_LEGEND_DIALOG",
            mPreferencesDataSource.setCanShowWamActivitiesLegend(enabled)
        )
    }

    /**
     * Writes the flag that canShowEditAreaInfo reads back, and emits whatever SessionStore emits
     * for the write.
     */
    override fun setCanShowEditAreaInfo(enabled: Boolean): Observable<Boolean> {
        return executeOrRestore(
            "SET_CAN_SHOW_INFO_DIALOG",
            mPreferencesDataSource.setCanShowEditAreaInfo(enabled)
        )
    }

    override fun setCanShowActivitiesLegend(enabled: Boolean): Observable<Boolean> {
        return executeOrRestore(
            "SET_CAN_SHOW_ACTIVITIES_LEGEND_DIALOG",
            mPreferencesDataSource.setCanShowActivitiesLegend(enabled)
        )
    }

    override fun canShowEditAreaInfo(): Observable<Boolean> {
        return executeOrRestore(
            "GET_CAN_SHOW_INFO_DIALOG",
            mPreferencesDataSource.canShowEditAreaInfo()
        )
    }

    /**
     * Here the token follows the shape, the reverse of the activity methods, where bearer comes
     * first; the emitted Boolean is the API's validation result.
     */
    override fun validateAreaShape(shape: GeofenceShape, bearer: String): Observable<Boolean> {
        return executeOrRestore(
            "GET_SHAPE_VALIDATION",
            mRemoteDataSource.validateAreaShape(shape, bearer)
        )
    }

    /**
     * The emitted WamActivity is the API's response to createWorkActivity, not the argument passed
     * in.
     */
    override fun createWamActivity(
        bearer: String,
        activity: WamActivity
    ): Observable<WamActivity> {
        return executeOrRestore(
            "CREATE_WAM_ACTIVITY",
            mRemoteDataSource.createWorkActivity(
                bearer,
                activity
            )
        )
    }

    /**
     * Argument order is bearer, id, activity, whereas updateArea and updateIncome take the id
     * first and the token last.
     */
    override fun editWamActivity(bearer: String, id: String, activity: WamActivity): Observable<WamActivity> {
        return executeOrRestore(
            "EDIT_WAM_ACTIVITY",
            mRemoteDataSource.updateWorkActivity(
                bearer,
                id,
                activity
            )
        )
    }

    /**
     * Passes the id and bearer straight to the API; the emitted Boolean is the API's answer.
     */
    override fun deleteIncome(id: String, bearer: String): Observable<Boolean> {
        return executeOrRestore(
            "DELETE_INCOME",
            mRemoteDataSource.deleteIncome(
                id,
                bearer
            )
        )
    }

    override fun getArea(id: String, accessToken: String): Observable<AreaDetail> {
        return executeOrRestore(
            "GET_AREA_DETAIL",
            mRemoteDataSource.getAreaDetail(id, accessToken)
        )
    }

    override fun deleteWamActivity(bearer: String, id: String): Observable<Boolean> {
        return executeOrRestore(
            "EDIT_WAM_ACTIVITY",
            mRemoteDataSource.deleteActivity(bearer, id)
        )
    }

    /**
     * Sends the whole AreaDetail and emits the created area as the API returns it.
     */
    override fun addArea(areaDetail: AreaDetail, accessToken: String): Observable<AreaDetail> {
        return executeOrRestore(
            "CREATE_AREA",
            mRemoteDataSource.createArea(areaDetail, accessToken)
        )
    }


    /**
     * Replaces the area with the given id by areaDetail and emits the API's resulting AreaDetail.
     */
    override fun updateArea(
        id: String,
        areaDetail: AreaDetail,
        accessToken: String,
    ): Observable<AreaDetail> {
        return executeOrRestore(
            "EDIT_AREA",
            mRemoteDataSource.updateArea(id, areaDetail, accessToken)
        )
    }

    override fun deleteArea(id: String, accessToken: String): Observable<Boolean> {
        return executeOrRestore(
            "DELETE_AREA",
            mRemoteDataSource.deleteArea(id, accessToken)
        )
    }

    /**
     * Monthly expense detail; the month String reaches the API in whatever format the caller
     * supplies, with no check here.
     */
    override fun getExpenseDetail(bearer: String, month: String): Observable<ReportExpenseDetail> {
        return executeOrRestore(
            "GET_EXPENSE_MONTHLY_REPORT",
            mRemoteDataSource.getExpenseDetail(
                bearer,
                month
            )
        )
    }

    /**
     * Daily counterpart of getExpenseDetail; it calls getExpenseReport with a day String but emits
     * the same ReportExpenseDetail type.
     */
    override fun getExpenseReport(bearer: String, day: String): Observable<ReportExpenseDetail> {
        return executeOrRestore(
            "GET_EXPENSE_DAILY_REPORT",
            mRemoteDataSource.getExpenseReport(
                bearer,
                day
            )
        )
    }

    /**
     * Monthly income calls getReportIncome, while the daily getIncomeReport below calls
     * getIncomeReport; both emit ReportIncomeDetail.
     */
    override fun getIncomeReportDetail(bearer: String, month: String): Observable<ReportIncomeDetail> {
        return executeOrRestore(
            "GET_INCOME_MONTHLY_REPORT",
            mRemoteDataSource.getReportIncome(
                bearer,
                month
            )
        )
    }

    override fun getIncomeReport(bearer: String, day: String): Observable<ReportIncomeDetail> {
        return executeOrRestore(
            "GET_INCOME_DAILY_REPORT",
            mRemoteDataSource.getIncomeReport(bearer, day)
        )
    }

    /**
     * Emits the API's money calendar for the given month String, unchanged.
     */
    override fun getMoneyCalendar(bearer: String, month: String): Observable<MoneyCalendar> {
        return executeOrRestore(
            "GET_MONEY_MONTHLY_REPORT",
            mRemoteDataSource.getMoneyCalendar(
                bearer,
                month
            )
        )
    }

    /**
     * Emits the API's ArrayList of area units as is.
     */
    override fun getAreaUnits(bearer: String): Observable<ArrayList<AreaUnit>> {
        return executeOrRestore(
            "GET_SURFACE_UNITS",
            mRemoteDataSource.getAreaUnits(
                bearer
            )
        )
    }

    /**
     * Lists the income entries the API returns for this id and day.
     */
    override fun getIncomeDetails(
        id: String,
        day: String,
        bearer: String
    ): Observable<List<IncomeDetail>> {
        return executeOrRestore(
            "GET_INCOME_BY_AREA",
            mRemoteDataSource.getIncomeDetails(
                id,
                day,
                bearer
            )
        )
    }

    /**
     * Updates the income with the given id and emits the API's stored IncomeDetail.
     */
    override fun updateIncome(id: String, incomeDetail: IncomeDetail, bearer: String): Observable<IncomeDetail> {
        return executeOrRestore(
            "GET_EDIT_INCOME",
            mRemoteDataSource.updateIncome(
                id,
                incomeDetail,
                bearer,
            )
        )
    }

    /**
     * Takes no id; the emitted IncomeDetail is the API's response to the create call.
     */
    override fun addIncome(incomeDetail: IncomeDetail, bearer: String): Observable<IncomeDetail> {
        return executeOrRestore(
            "CREATE_INCOME",
            mRemoteDataSource.createIncome(
                incomeDetail,
                bearer,
            )
        )
    }

    /**
     * Fetches profit for one day String.
     */
    override fun getProfitDetail(
        bearer: String,
        day: String
    ): Observable<ProfitDetail> {
        return executeOrRestore(
            "PROFIT_BY_DAY",
            mRemoteDataSource.getProfitDetail(
                bearer,
                day
            )
        )
    }

    /**
     * Unlike updateIncome and updateArea, takes no separate id; the only identifying data sent is
     * what the ProfitDetail itself carries.
     */
    override fun updateProfit(
        profitDetail: ProfitDetail,
        bearer: String
    ): Observable<ProfitDetail> {
        return executeOrRestore(
            "EDIT_PROFIT",
            mRemoteDataSource.updateProfit(
                profitDetail,
                bearer,
            )
        )
    }

    override fun addProfit(profitDetail: ProfitDetail, bearer: String): Observable<ProfitDetail> {
        return executeOrRestore(
            "CREATE_PROFIT",
            mRemoteDataSource.createProfit(
                profitDetail,
                bearer,
            )
        )
    }

    /**
     * Work types here and work statuses in getLookupTypes share the WorkLookupType element type;
     * only the API call and the tag differ.
     */
    override fun getWorkLookupTypes(
        bearer: String
    ): Observable<ArrayList<WorkLookupType>> {
        return executeOrRestore(
            "GET_WORK_TYPE",
            mRemoteDataSource.getWorkTypes(bearer)
        )
    }

    override fun getLookupTypes(bearer: String): Observable<ArrayList<WorkLookupType>> {
        return executeOrRestore(
            "GET_WORK_STATUS",
            mRemoteDataSource.getWorkStatuses(
                bearer
            )
        )
    }

    /**
     * Fetches a single activity by id, while getWamActivities below lists all activities for a
     * day.
     */
    override fun getWamActivity(
        bearer: String,
        id: String
    ): Observable<WamActivity> {
        return executeOrRestore(
            "GET_WAM_ACTIVITY_DETAILS",
            mRemoteDataSource.getWorkActivity(
                bearer,
                id
            )
        )
    }

    override fun getWamActivities(
        bearer: String,
        day: String
    ): Observable<List<WamActivity>> {
        return executeOrRestore(
            "GET_DAILY_WAM_ACTIVITIES",
            mRemoteDataSource.getWorkActivities(
                bearer,
                day
            )
        )
    }

    /**
     * The map's String keys come from the API and are not interpreted here.
     */
    override fun getScheduleCalendar(
        bearer: String,
        month: String
    ): Observable<Map<String, ScheduleCalendar>> {
        return executeOrRestore(
            "GET_ACTIVITY_MONTHLY_SCHEDULE",
            mRemoteDataSource.getScheduleCalendars(
                bearer,
                month
            )
        )
    }

    /**
     * A null search is forwarded as is. Paging values are not range-checked here, so page and
     * pageSize reach the API untouched. The tag holds the search and the page, so a search typed
     * while another page loads gets its own request.
     */
    override fun getAreaItems(
        search: String?,
        page: Int,
        pageSize: Int,
        accessToken: String,
    ): Observable<List<AreaItem>> {
        // Kotlin string templates print null as "null". So search "farm", page 2, pageSize 20
        // gives the tag GET_LISTED_AREA_farm_2_20, and a null search gives
        // GET_LISTED_AREA_null_2_20. Each distinct pageSize therefore gets its own tag too.
        return executeOrRestore(
            "GET_LISTED_AREA_${search}_${page}_$pageSize",
            mRemoteDataSource.getAreaItems(search, page, pageSize, accessToken)
        )
    }

    /**
     * Monthly working-areas report for the given month String.
     */
    override fun getActivityWorkingAreas(
        bearer: String,
        month: String
    ): Observable<ActivityWorkingAreas> {
        return executeOrRestore(
            "GET_WORKING_AREAS_REPORT",
            mRemoteDataSource.getActivityWorkingAreas(
                bearer,
                month
            )
        )
    }

    /**
     * Monthly activity calendar, taking the same kind of month String as getActivityWorkingAreas.
     */
    override fun getActivityCalendar(
        bearer: String,
        month: String
    ): Observable<ActivityCalendar> {
        return executeOrRestore(
            "GET_ACTIVITY_MONTHLY_REPORT",
            mRemoteDataSource.getActivityCalendar(
                bearer,
                month
            )
        )
    }

    /**
     * toUnit is sent alongside the AreaConvert; the converted value comes from the API, with no
     * computation here.
     */
    override fun updateAreaConvert(
        bearer: String,
        areaConvert: AreaConvert,
        toUnit: String
    ): Observable<AreaConvert> {
        return executeOrRestore(
            "CONVERT_AREA",
            mRemoteDataSource.convertArea(
                bearer,
                areaConvert,
                toUnit,
            )
        )
    }
}
