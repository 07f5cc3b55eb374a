/*
 * Declares the data operations for work areas, income and expense reports, profit, WAM activities
 * and several calendars, bound to ReportRepositoryImpl in ModelBindings. Every method returns an
 * RxJava Observable. Callers pass user, asset or activity ids explicitly, since the interface
 * keeps no current-user state.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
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

/**
 * Covers reports, areas, income, profit and activity calendars. Most calls take the access token
 * per call. The settings flags and WAM activity writes take none.
 */
interface WorkRepository {

  /**
   * Both lookup-type methods share one signature and return a mutable ArrayList of WorkLookupType;
   * only the implementation tells them apart.
   */
  fun getLookupTypes(accessToken: String):
      Observable<ArrayList<WorkLookupType>>

  fun getWorkLookupTypes(accessToken: String):
      Observable<ArrayList<WorkLookupType>>

  fun getIncomeDetails(userId: String,
                       accessToken: String,
                       assetId: String): Observable<List<IncomeDetail>>

  /**
   * updateIncome takes a userId, while addIncome below does not, so creating income needs only the
   * item and the token.
   */
  fun updateIncome(
    userId: String,
    item: IncomeDetail,
    accessToken: String
  ): Observable<IncomeDetail>

  fun addIncome(
    item: IncomeDetail,
    accessToken: String
  ): Observable<IncomeDetail>

  fun addProfit(
    model: ProfitDetail,
    accessToken: String
  ):
      Observable<ProfitDetail>

  fun getActivityWorkingAreas(userId: String,
                              accessToken: String):
      Observable<ActivityWorkingAreas>

  fun updateArea(userId: String, item: AreaDetail,
                 accessToken: String): Observable<AreaDetail>

  /**
   * Reads a display flag rather than report data; setCanShowEditAreaInfo writes the same flag.
   */
  fun canShowEditAreaInfo(): Observable<Boolean>

  fun getWamActivity(
    accessToken: String,
    activityId: String
  ): Observable<WamActivity>

  fun getArea(
    userId: String,
    accessToken: String
  ): Observable<AreaDetail>

  fun getAreaUnits(
    accessToken: String
  ):
      Observable<ArrayList<AreaUnit>>

  /**
   * userId is the only nullable id in this interface, and startFrom and maximumReturned are plain
   * Ints with no declared range.
   */
  fun getAreaItems(
    userId: String?,
    startFrom: Int,
    maximumReturned: Int,
    accessToken: String
  ):
      Observable<List<AreaItem>>

  fun getProfitDetail(userId: String,
                      accessToken: String):
      Observable<ProfitDetail>

  fun updateProfit(
    model: ProfitDetail,
    accessToken: String
  ):
      Observable<ProfitDetail>

  /**
   * Results are keyed by String, with one ScheduleCalendar per key.
   */
  fun getScheduleCalendar(
    userId: String,
    accessToken: String
  ): Observable<Map<String, ScheduleCalendar>>

  fun getExpenseDetail(
    userId: String,
    accessToken: String
  ):
      Observable<ReportExpenseDetail>

  /**
   * Each of the three flag setters returns Observable<Boolean>, matching the type of its canShow
   * reader.
   */
  fun setCanShowEditAreaInfo(boolean: Boolean): Observable<Boolean>
  fun setCanShowActivitiesLegend(boolean: Boolean): Observable<Boolean>
  fun setCanShowWamActivitiesLegend(boolean: Boolean): Observable<Boolean>

  /**
   * Takes an access token and reports the result for the given shape as a Boolean.
   */
  fun validateAreaShape(
    shape: GeofenceShape,
    accessToken: String
  ): Observable<Boolean>

  fun updateAreaConvert(
    userId: String, model: AreaConvert,
    accessToken: String
  ):
      Observable<AreaConvert>

  fun canShowWamActivitiesLegend(): Observable<Boolean>

  /**
   * Deletes by assetId, as deleteArea does, and both return Observable<Boolean> rather than the
   * deleted item.
   */
  fun deleteWamActivity(
    assetId: String,
    accessToken: String
  ):
      Observable<Boolean>

  fun deleteArea(
    assetId: String,
    accessToken: String
  ):
      Observable<Boolean>

  fun addArea(model: AreaDetail, accessToken: String):
      Observable<AreaDetail>

  /**
   * getWamActivities lists by assetId, while getWamActivity fetches one by activityId.
   */
  fun getWamActivities(
    assetId: String,
    accessToken: String
  ): Observable<List<WamActivity>>

  fun getActivityCalendar(
    assetId: String,
    accessToken: String
  ):
      Observable<ActivityCalendar>

  fun getMoneyCalendar(
    assetId: String,
    accessToken: String
  ):
      Observable<MoneyCalendar>

  /**
   * Unlike getWamActivity, the create, edit and delete calls take no access token.
   */
  fun createWamActivity(
    userId: String,
    item: WamActivity): Observable<WamActivity>

  /**
   * Editing needs both a userId and an assetId besides the edited item.
   */
  fun editWamActivity(
    userId: String,
    assetId: String,
    selectedItem: WamActivity
  ): Observable<WamActivity>

  /**
   * deleteIncome also takes no access token, like the WAM activity writes.
   */
  fun deleteIncome(
    userId: String,
    assetId: String
  ): Observable<Boolean>

  /**
   * Unlike the other report calls, this takes no userId; the day string selects the report.
   */
  fun getExpenseReport(
    accessToken: String,
    day: String
  ): Observable<ReportExpenseDetail>

  /**
   * getIncomeReportDetail and getIncomeReport share one signature and return type.
   */
  fun getIncomeReportDetail(
    userId: String,
    accessToken: String
  ): Observable<ReportIncomeDetail>

  fun getIncomeReport(
    userId: String,
    accessToken: String
  ): Observable<ReportIncomeDetail>

  fun canShowActivitiesLegend(): Observable<Boolean>

  /**
   * The empty companion object lets extension functions be declared on WorkRepository.Companion.
   */
  companion object
}
