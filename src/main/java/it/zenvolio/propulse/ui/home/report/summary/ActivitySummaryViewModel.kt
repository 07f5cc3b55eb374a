/*
 * Feeds the activities summary through five Resources. Each load method runs one use case through
 * BaseViewModel.subscribe into its Resource, and setCanShowLegend writes the flag without one. The
 * day chart and the month chart share chartData, which combines the month's calendar, the login
 * and the area units; they differ only in the key passed and the report that the pick function
 * takes out. loadSummary derives both the month key and the day key from the same DateTime, so a
 * day's chart is always read from the calendar of its own month.
 */
package it.zenvolio.propulse.ui.home.report.summary

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.Function3
import it.zenvolio.propulse.core.model.ActivityChartUiData
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.entity.ActivityReport
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.usecase.AreaMeasurementToggleUseCase
import it.zenvolio.propulse.usecase.AreaMeasurementUseCase
import it.zenvolio.propulse.usecase.GetActivityCalendarUseCase
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * The activities tab of the summary: the month calendar of worked and unworked area, the chart data
 * of a day or of a month, the date format and whether the legend may be shown.
 */
class ActivitySummaryViewModel @Inject constructor(
    private val activityCalendarUseCase: GetActivityCalendarUseCase,
    private val canShowLegendUseCase: AreaMeasurementUseCase,
    private val setCanShowLegendUseCase: AreaMeasurementToggleUseCase,
    private val userSettingsUseCase: GetUserSettings,
    private val loginUseCase: GetLogin,
    private val areaUnitsUseCase: GetAreaUnitsUseCase
) : BaseViewModel() {
    /**
     * Filled by loadMonthlyActivity with the calendar of one month.
     */
    val calendarState = Resource<ActivityCalendar>()
    val summaryState = Resource<ActivityChartUiData>()
    val monthSummaryState = Resource<ActivityChartUiData>()
    val canShowLegendState = Resource<Boolean>()
    val dateFormatState = Resource<String>()

    fun loadMonthlyActivity(month: String) {
        subscribe(activityCalendarUseCase.execute(GetActivityCalendarUseCase.Params(month)), calendarState)
    }

    fun loadSummary(date: DateTime) {
        // Both keys are formatted from the same instant, in the default time zone that
        // SimpleDateFormat uses.
        val month = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date.toDate())
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.toDate())
        // The day key must match the format of the calendar's days map. A day that is missing
        // gives a chart with null worked and unworked values.
        subscribe(chartData(month, day) { it.days[day]?.activity }, summaryState)
    }

    fun loadMonthSummary(month: String) {
        // The month string serves both as the calendar key and as the date label, and the month's
        // totals come from period.
        subscribe(chartData(month, month) { it.period?.activity }, monthSummaryState)
    }

    fun loadDateFormat() {
        // Only the Java date pattern of the user settings is published.
        subscribe(userSettingsUseCase.execute(NoParams()).map { it.javaDateFormat }, dateFormatState)
    }

    fun loadCanShowLegend() {
        subscribe(canShowLegendUseCase.execute(NoParams()), canShowLegendState)
    }

    fun setCanShowLegend(canShow: Boolean) {
        // No Resource is passed, so nothing observes the result of the write.
        subscribe(setCanShowLegendUseCase.execute(canShow))
    }

    /**
     * The report that pick takes out of the month's calendar, with the calendar's unit and the
     * area unit whose code is the user's area unit label.
     */
    private fun chartData(month: String, date: String, pick: (ActivityCalendar) -> ActivityReport?): Observable<ActivityChartUiData> =
        Observable.combineLatest(
            activityCalendarUseCase.execute(GetActivityCalendarUseCase.Params(month)),
            loginUseCase.execute(NoParams()),
            areaUnitsUseCase.execute(NoParams()),
            Function3<ActivityCalendar, Login?, ArrayList<AreaUnit>, ActivityChartUiData> { calendar, login, areaUnits ->
                val muLabel = login?.areaUnitSetting()?.muLabel.orEmpty()
                // The report is null when the picked day or period is absent; the chart then
                // carries null values, not zeros.
                val report = pick(calendar)
                // combineLatest emits only after each of the three sources has emitted at least
                // once, and emits again whenever any of them emits later. The area unit is matched
                // case-insensitively: a label "ha" matches the code "HA". A null login gives an
                // empty label, and no match gives null.
                ActivityChartUiData(
                    report?.worked,
                    report?.unworked,
                    calendar.unit.orEmpty(),
                    areaUnits.firstOrNull { it.code.equals(muLabel, ignoreCase = true) },
                    date
                )
            }
        )
}
