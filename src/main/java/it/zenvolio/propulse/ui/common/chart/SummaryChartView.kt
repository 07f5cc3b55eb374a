package it.zenvolio.propulse.ui.common.chart

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import it.zenvolio.propulse.core.model.ActivityChartUiData
import it.zenvolio.propulse.core.model.CalendarSummaryUiModel
import it.zenvolio.propulse.entity.MoneyReport
import it.zenvolio.propulse.entity.ReportDetail
import org.joda.time.DateTime

/**
 * The summary chart of fragment_money and fragment_activities (id summary_chart). It keeps the
 * last data it was given; the see-details icons of fragment_money are its children.
 */
class SummaryChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var shouldForceThaiNumberFormat = false
    var dateFormat: String? = null
    var selectedDate: DateTime? = null
        private set
    private var dailySummary: CalendarSummaryUiModel? = null
    private var moneyReport: MoneyReport? = null
    private var reportDetail: ReportDetail? = null
    var activityData: ActivityChartUiData? = null
        private set
    var isMonthly = false
        private set

    fun onNothingSelected() {}

    fun setDailySummary(summary: CalendarSummaryUiModel) { dailySummary = summary }

    fun showEmptyDay(date: DateTime?) {
        selectedDate = date
        moneyReport = null
    }

    fun showDailyReport(report: MoneyReport, selectedDate: DateTime?, currency: String?) {
        this.selectedDate = selectedDate
        moneyReport = report
        isMonthly = false
    }

    fun showEmptyPeriod(endDate: String, monthly: Boolean) {
        reportDetail = null
        isMonthly = monthly
    }

    fun showPeriodReport(money: MoneyReport?, detail: ReportDetail, currency: String) {
        moneyReport = money
        reportDetail = detail
        isMonthly = true
    }

    fun showEmptyDaySummary(data: ActivityChartUiData) { activityData = data; isMonthly = false }

    fun showDaySummary(data: ActivityChartUiData) { activityData = data; isMonthly = false }

    fun showEmptyMonthSummary(data: ActivityChartUiData, monthly: Boolean) { activityData = data; isMonthly = monthly }

    fun showMonthSummary(data: ActivityChartUiData, monthly: Boolean) { activityData = data; isMonthly = monthly }

    fun getRemoteValues(): Triple<MoneyReport, ReportDetail, CalendarSummaryUiModel> = Triple(moneyReport!!, reportDetail!!, dailySummary!!)
}
