/*
 * Shows the detail screen for one day's or one month's income or expense summary, built entirely
 * from intent extras that createIntent writes. The companion serializes the report objects to JSON
 * strings, and onCreate reads them back with Gson. onCreate then inflates the layout into the
 * toolbar activity's content frame, titles the screen from the date, and fills either the expense
 * section or the income section while hiding the other. After the views are filled, the
 * date-format view model loads a pattern, and its result rebuilds the title.
 */
package it.zenvolio.propulse.ui.home.report.summary

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.google.gson.Gson
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.CalendarSummaryUiModel
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.MoneyReport
import it.zenvolio.propulse.entity.ReportDetail
import it.zenvolio.propulse.extensions.getTranslatedMonth
import it.zenvolio.propulse.extensions.toCurrency
import it.zenvolio.propulse.extensions.toTwoDecimal
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.VocabularyTextView
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_summary_detail.*
import org.joda.time.DateTime

class SummaryDetailActivity : ToolbarActivity() {

    /**
     * Created lazily on first access inside onCreate, which runs after super.onCreate has set up
     * the base activity.
     */
    private val viewModel by lazy { ViewModelProviders.of(this, viewModelFactory).get(DateFormatViewModel::class.java) }
    /**
     * Passed as the grouping flag to every toCurrency and toTwoDecimal call, so all amounts on the
     * screen format the same way.
     */
    private val useGrouping = true

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // DATE must be a string that Joda's DateTime.parse accepts, because every title branch
        // below parses it.
        val date = intent.getStringExtra("DATE") ?: ""
        val isExpense = intent.getBooleanExtra("IS_EXPENSE", false)
        // Gson returns null for a missing extra or for the JSON text "null", so each parsed object
        // below may be null and is read with safe calls.
        val moneyReport = Gson().fromJson<MoneyReport>(intent.getStringExtra("MONEY_REPORT"), MoneyReport::class.java)
        val reportDetail =
            Gson().fromJson<ReportDetail>(intent.getStringExtra("REPORT_DETAIL"), ReportDetail::class.java)
        val calendarSummary =
            Gson().fromJson<CalendarSummaryUiModel>(intent.getStringExtra("CALENDAR_SUMMARY"), CalendarSummaryUiModel::class.java)
        val isMonthlyView = intent.getBooleanExtra("IS_MONTHLY_VIEW", false)
        // The layout is added to the base activity's content_frame instead of being set as the
        // content view, and the synthetic view references used below only resolve after this
        // addView.
        findViewById<FrameLayout>(it.zenvolio.propulse.R.id.content_frame)
            .addView(LayoutInflater.from(this).inflate(R.layout.activity_summary_detail, null, false))

        // This pattern gives the daily title until the view model supplies its own pattern.
        val formatter = SimpleDateFormat("dd/MM/yyyy")

        // The leading space separates the year when it is appended directly after the translated
        // month name.
        val formatterYear = SimpleDateFormat(" yyyy")
        // The title is set here so the screen has one immediately, and it is set again when the
        // date format arrives.
        setTitle2(if (isMonthlyView) {
            val month = DateTime(DateTime.parse(date).toDate()).getTranslatedMonth(this)
            val year = formatterYear.format(DateTime.parse(date).toDate())
            month + year
        } else formatter.format(DateTime.parse(date).toDate()))

        setupToolbar()

        // Only one of the two sections is shown, chosen by IS_EXPENSE.
        if (isExpense) {
            income_wrap.visibility = View.GONE
            expense_wrap.visibility = View.VISIBLE

            expense_total_title.text =
                Vocabulary.getTranslation(
                    this,
                    if (isMonthlyView) getString(R.string.voc_app_mobile_am_monthlyTotalExpense) else getString(R.string.voc_app_mobile_am_dailyTotalExpense)
                )
            // The currency always comes from the calendar summary, and it is an empty string when
            // there is no summary.
            val currency = calendarSummary?.currency.orEmpty()

            // A present report detail takes precedence over the calendar summary, even when its value is missing
            val spareValue =
                (if (reportDetail != null) reportDetail.expenseSpare else calendarSummary?.expenseSpare?.toDouble()) ?: 0.0
            spare_value.text = spareValue.toCurrency(currency, useGrouping)
            // A nonzero amount, including a negative one, is drawn in the failure color, and only
            // exactly 0.0 stays grey.
            if (spareValue != 0.0)
                spare_value.setTextColor(ContextCompat.getColor(this, R.color.failure))
            else spare_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            // Unlike the other expense rows, this one uses an elvis chain, so a present report
            // detail with a null fuel value still falls back to the summary. For example, with a
            // null expenseFuel and a summary fuel of 12, the row shows 12, whereas the spare row
            // in the same case shows 0.0.
            val fuelValue = reportDetail?.expenseFuel ?: calendarSummary?.expenseFuel?.toDouble() ?: 0.0
            fuel_value.text = fuelValue.toCurrency(currency, useGrouping)
            if (fuelValue != 0.0)
                fuel_value.setTextColor(ContextCompat.getColor(this, R.color.failure))
            else fuel_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            val laborValue =
                (if (reportDetail != null) reportDetail.expenseLabor else calendarSummary?.expenseLabor?.toDouble()) ?: 0.0
            labor_value.text = laborValue.toCurrency(currency, useGrouping)
            if (laborValue != 0.0)
                labor_value.setTextColor(ContextCompat.getColor(this, R.color.failure))
            else labor_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            val additionalValue =
                (if (reportDetail != null) reportDetail.expenseAdditional else calendarSummary?.additionalExpense?.toDouble()) ?: 0.0
            additional_expense_value.text = additionalValue.toCurrency(currency, useGrouping)
            if (additionalValue != 0.0)
                additional_expense_value.setTextColor(ContextCompat.getColor(this, R.color.failure))
            else additional_expense_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            val averageValue =
                (if (reportDetail != null) reportDetail.expenseAverage else calendarSummary?.averageExpense?.toDouble()) ?: 0.0
            // The count uses the same elvis-chain fallback as fuel, taking the report detail's
            // value when it is non-null, then the summary's, then 0.
            val numberOfEquipments = reportDetail?.numberOfEquipments?.toInt() ?: calendarSummary?.numberOfEquipment ?: 0
            average_expense_value.text = averageValue.toCurrency(currency, useGrouping)
            // The equipment count is passed as a format argument, so the translated average label
            // can include it.
            average_expense.text = Vocabulary.getTranslation(
                this,
                getString(R.string.voc_app_mobile_am_avgLabel),
                *arrayOf(numberOfEquipments.toString())
            )
            if (averageValue != 0.0)
                average_expense_value.setTextColor(ContextCompat.getColor(this, R.color.failure))
            else average_expense_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            // The total is taken only from the calendar summary, even when a report detail
            // supplied the individual rows.
            val totExpenseValue = calendarSummary?.totExpense?.toDouble() ?: 0.0
            total_expense_value.text = totExpenseValue.toCurrency(currency, useGrouping)
            if (totExpenseValue != 0.0)
                total_expense_value.setTextColor(ContextCompat.getColor(this, R.color.failure))
            else total_expense_value.setTextColor(ContextCompat.getColor(this, R.color.grey))
        } else {
            income_wrap.visibility = View.VISIBLE
            expense_wrap.visibility = View.GONE

            income_total_title.text =
                Vocabulary.getTranslation(
                    this,
                    if (isMonthlyView) getString(R.string.voc_app_mobile_am_monthlyTotalIncome) else getString(R.string.voc_app_mobile_am_dailyTotalIncome)
                )
            val currency = calendarSummary?.currency.orEmpty()

            // The monthly view lists the report detail's equipments and the daily view lists the
            // calendar summary's. A null list adds no rows.
            val equipments = if (isMonthlyView) reportDetail?.equipments else calendarSummary?.equipments
            equipments?.forEach { equipment ->
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.income_voice_item, equipment_data, false)
                view.findViewById<VocabularyTextView>(it.zenvolio.propulse.R.id.title).text =
                    "${Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_am_vehicleLabel))} ${equipment.equipmentName}"
                view.findViewById<TextView>(it.zenvolio.propulse.R.id.subtitle).text = equipment.equipmentSerial
                view.findViewById<AppCompatTextView>(it.zenvolio.propulse.R.id.value).apply {
                    // Each equipment row always gets a plus sign and appends the currency after a
                    // two-decimal number, rather than going through toCurrency as the totals do.
                    text = "+${equipment.income?.toTwoDecimal(useGrouping)} $currency"
                    if (equipment.income != 0.0)
                        setTextColor(ContextCompat.getColor(this@SummaryDetailActivity, R.color.successColor))
                    else setTextColor(ContextCompat.getColor(this@SummaryDetailActivity, R.color.grey))
                }
                equipment_data.addView(view)
            }

            val incomePeriodValue = calendarSummary?.incomePeriod?.toDouble() ?: 0.0
            // The plus sign is added only for nonzero values: 0.0 shows as the plain formatted
            // zero, while 50 shows as "+" followed by the formatted 50.
            income_value.text =
                "${if (incomePeriodValue == 0.0) "" else "+"}${incomePeriodValue.toCurrency(currency, useGrouping)}"
            if (incomePeriodValue != 0.0)
                income_value.setTextColor(ContextCompat.getColor(this, R.color.successColor))
            else income_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            val additionalIncomeValue = calendarSummary?.additionalIncome?.toDouble() ?: 0.0
            additional_income_value.text =
                "${if (additionalIncomeValue == 0.0) "" else "+"}${additionalIncomeValue.toCurrency(currency, useGrouping)}"
            if (additionalIncomeValue != 0.0)
                additional_income_value.setTextColor(ContextCompat.getColor(this, R.color.successColor))
            else additional_income_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            val discountValue = calendarSummary?.discount?.toDouble() ?: 0.0
            discount_value.text = discountValue.toCurrency(currency, useGrouping)
            // The discount is always grey, whatever its value.
            discount_value.setTextColor(ContextCompat.getColor(this, R.color.grey))

            val totalIncome = calendarSummary?.totIncome?.toDouble() ?: 0.0
            total_value.text = totalIncome.toCurrency(currency, useGrouping)
            if (totalIncome != 0.0)
                total_value.setTextColor(ContextCompat.getColor(this, R.color.successColor))
            else total_value.setTextColor(ContextCompat.getColor(this, R.color.grey))
        }

        // loadDateFormat is called before observing, and the observer rebuilds the title when the
        // pattern arrives. The monthly title is built the same way as before, while the daily
        // title uses the loaded pattern in place of dd/MM/yyyy.
        viewModel.apply {
            loadDateFormat()
            this@SummaryDetailActivity.observeResource(dateFormat, {
                setTitle2(if (isMonthlyView) {
                    val month = DateTime(DateTime.parse(date).toDate()).getTranslatedMonth(this@SummaryDetailActivity)
                    val year = formatterYear.format(DateTime.parse(date).toDate())
                    month + year
                } else SimpleDateFormat(it).format(DateTime.parse(date).toDate()))
            })
        }
    }

    companion object IntentFactory {
        /**
         * Builds the intent that onCreate expects, serializing each object with Gson. A null
         * object becomes the JSON text "null", which onCreate reads back as null.
         */
        fun createIntent(
            context: Context,
            date: String,
            isExpense: Boolean,
            moneyReport: MoneyReport?,
            reportDetail: ReportDetail?,
            calendarSummary: CalendarSummaryUiModel?,
            isMonthlyView: Boolean,
            currency: String? = null
        ): Intent {
            val intent = Intent(context, SummaryDetailActivity::class.java)

            val gson = Gson()
            val moneyReportStr = gson.toJson(moneyReport)
            val reportDetailStr = gson.toJson(reportDetail)
            val calendarSummaryStr = gson.toJson(calendarSummary)

            // These keys must match the ones onCreate reads, and a mismatch yields defaults or
            // null objects rather than an error.
            intent.putExtra("DATE", date)
            intent.putExtra("IS_EXPENSE", isExpense)
            intent.putExtra("MONEY_REPORT", moneyReportStr)
            intent.putExtra("REPORT_DETAIL", reportDetailStr)
            intent.putExtra("CALENDAR_SUMMARY", calendarSummaryStr)
            intent.putExtra("IS_MONTHLY_VIEW", isMonthlyView)
            intent.putExtra("CURRENCY", currency)
            return intent
        }
    }
}
