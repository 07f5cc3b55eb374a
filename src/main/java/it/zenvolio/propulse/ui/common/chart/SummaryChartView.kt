package it.zenvolio.propulse.ui.common.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import it.zenvolio.propulse.core.model.AccountingUiModel
import it.zenvolio.propulse.core.model.ActivityChartUiData
import it.zenvolio.propulse.core.model.CalendarSummaryUiModel
import it.zenvolio.propulse.core.model.toCalendarSummary
import it.zenvolio.propulse.entity.MoneyReport
import it.zenvolio.propulse.entity.ReportDetail
import it.zenvolio.propulse.extensions.toTwoDecimalsString
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Summary of a day or a period: a title with the date, a row of totals (income, expense and net,
 * or worked and unworked area) and one bar per total drawn below the children. Children declared
 * in the layout (the see-details buttons, dialog_income) sit under the totals row.
 */
class SummaryChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /** Date pattern for the title; until it is set, dates are shown as they come. */
    var dateFormat: String? = null

    /** When true, totals are grouped with thousands separators ("1,234.50"). */
    var shouldForceThaiNumberFormat = false

    private val title = TextView(context)
    /**
     * Three slots hold the money totals. Area summaries use only two, and the third slot is
     * hidden.
     */
    private val totals = List(3) { TextView(context).apply { gravity = Gravity.CENTER } }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var values: List<Double> = emptyList()
    private var colors: List<Int> = emptyList()

    // The last data set, handed on by getRemoteValues.
    private var moneyReport: MoneyReport? = null
    private var reportDetail: ReportDetail? = null
    private var calendarSummary: CalendarSummaryUiModel? = null

    init {
        orientation = VERTICAL
        // LinearLayout skips onDraw by default. Without this line the bars are never painted.
        setWillNotDraw(false)
        addView(title)
        addView(LinearLayout(context).apply {
            totals.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        })
    }

    fun updateChart(model: AccountingUiModel) =
        showMoney(model.totIncome, model.totExpense, model.net, model.currency, parse(model.date))

    fun setDailySummary(summary: CalendarSummaryUiModel) {
        calendarSummary = summary
        reportDetail = null
        showMoney(summary.totIncome?.toDouble(), summary.totExpense?.toDouble(), summary.net?.toDouble(), summary.currency, null)
    }

    fun showDailyReport(report: MoneyReport, selectedDate: DateTime?, currency: String?) {
        moneyReport = report
        reportDetail = null
        showMoney(report.income, report.expense, report.net, currency, selectedDate?.toDate())
    }

    fun showEmptyDay(selectedDate: DateTime?) {
        // Cleared so that getRemoteValues reports no data for an empty day.
        clearData()
        showMoney(0.0, 0.0, 0.0, null, selectedDate?.toDate())
    }

    fun showPeriodReport(money: MoneyReport?, detail: ReportDetail, currency: String) {
        moneyReport = money
        reportDetail = detail
        // Stored so that getRemoteValues can hand it on.
        calendarSummary = detail.toCalendarSummary()
        // The net shown is recomputed as income minus expense, not taken from money.
        showMoney(detail.incomeTotal, detail.expenseTotal, detail.incomeTotal - detail.expenseTotal, currency, parse(detail.endDate))
    }

    // The flag the callers pass is not used by this view.
    fun showEmptyPeriod(endDate: String, animate: Boolean) {
        clearData()
        showMoney(0.0, 0.0, 0.0, null, parse(endDate))
    }

    fun getRemoteValues() = Triple(moneyReport, reportDetail, calendarSummary)

    fun showDaySummary(data: ActivityChartUiData) = showArea(data)

    fun showEmptyDaySummary(data: ActivityChartUiData) = showArea(data)

    fun showMonthSummary(data: ActivityChartUiData, animate: Boolean) = showArea(data)

    fun showEmptyMonthSummary(data: ActivityChartUiData, animate: Boolean) = showArea(data)

    /** Nothing is ever highlighted here, so clearing the selection only redraws. */
    fun onNothingSelected() = invalidate()

    private fun clearData() {
        moneyReport = null
        reportDetail = null
        calendarSummary = null
    }

    private fun showMoney(income: Double?, expense: Double?, net: Double?, currency: String?, date: Date?) =
        show(listOf(income ?: 0.0, expense ?: 0.0, net ?: 0.0), listOf(Color.GREEN, Color.RED, Color.BLUE), currency.orEmpty(), date)

    private fun showArea(data: ActivityChartUiData) =
        show(listOf(data.worked ?: 0.0, data.unworked ?: 0.0), listOf(Color.GREEN, Color.GRAY), data.unit, parse(data.date))

    private fun show(values: List<Double>, colors: List<Int>, unit: String, date: Date?) {
        this.values = values
        this.colors = colors
        // Without a date (a daily summary) the title keeps the day it already shows.
        date?.let { d -> title.text = dateFormat?.let { SimpleDateFormat(it, Locale.getDefault()).format(d) } ?: d.toString() }
        totals.forEachIndexed { i, view ->
            view.visibility = if (i < values.size) View.VISIBLE else View.GONE
            // trim drops the trailing space when there is no unit.
            if (i < values.size) view.text = "${values[i].toTwoDecimalsString(shouldForceThaiNumberFormat)} $unit".trim()
        }
        invalidate()
    }

    /**
     * An empty date gives null, which leaves the title as it is. Joda's parse throws on a
     * malformed string.
     */
    private fun parse(date: String): Date? = if (date.isEmpty()) null else DateTime.parse(date).toDate()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bars scale to the largest magnitude, so a negative net is drawn by its size. For
        // example, totals 100, -40 and 60 give bars at full, 40% and 60% of the space. When every
        // total is zero, nothing is drawn.
        val max = values.map { abs(it) }.maxOrNull() ?: 0.0
        if (max == 0.0) return
        // Bars fill the space left under the last child, one column per total.
        val top = getChildAt(childCount - 1).bottom.toFloat()
        val space = height - paddingBottom - top
        // With 300 px of width and three totals, each column is 100 px wide and its bar spans 25
        // to 75 px.
        val column = (width - paddingLeft - paddingRight).toFloat() / values.size
        values.forEachIndexed { i, value ->
            paint.color = colors[i]
            val left = paddingLeft + column * i + column / 4
            val barTop = top + space * (1 - (abs(value) / max).toFloat())
            canvas.drawRect(left, barTop, left + column / 2, top + space, paint)
        }
    }
}
