/*
 * Loads the report summary data: a day's income and expense breakdown, a month's money calendar or
 * a single day from it, a monthly report detail, and the user's date format. Each load method
 * builds an RxJava stream from one or more use cases and shapes it with a private mapper or
 * combiner. It then passes that stream, with its own Resource, to the inherited subscribe, and a
 * matching public property exposes that Resource. The money-report and monthly loads overwrite the
 * report's currency with the login's currency, using an empty string when the login has none.
 */
package it.zenvolio.propulse.ui.home.report.summary

import app.ui.resource.Resource
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import it.zenvolio.propulse.core.model.CalendarSummaryUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.MoneyCalendar
import it.zenvolio.propulse.entity.MoneyReport
import it.zenvolio.propulse.entity.ReportDetail
import it.zenvolio.propulse.entity.ReportExpenseDetail
import it.zenvolio.propulse.entity.ReportIncomeDetail
import it.zenvolio.propulse.entity.SummaryReport
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.usecase.GetExpenseDetails
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetReportDetailUseCase
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.IncomeDetailUseCase2
import it.zenvolio.propulse.usecase.MoneyCalendarUseCase
import it.zenvolio.propulse.usecase.NoParams
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

class ReportSummaryViewModel @Inject constructor(
    getIncomeDailySummaryUseCase: IncomeDetailUseCase2,
    getExpenseDailySummaryUseCase: GetExpenseDetails,
    getMonthlyIncomeUseCase: GetReportDetailUseCase,
    getSummaryUseCase: MoneyCalendarUseCase,
    getUserSettingsUseCase: GetUserSettings,
    getLoginUseCase: GetLogin,
) : BaseViewModel() {
    private val incomeDailySummaryUseCase = getIncomeDailySummaryUseCase
    private val expenseDailySummaryUseCase = getExpenseDailySummaryUseCase
    private val monthlyIncomeUseCase = getMonthlyIncomeUseCase
    private val summaryUseCase = getSummaryUseCase
    private val userSettingsUseCase = getUserSettingsUseCase
    private val loginUseCase = getLoginUseCase
    /**
     * Pattern for the single day sent to the daily income and expense use cases: four-digit year,
     * two-digit month and two-digit day.
     */
    private val dateFormatPattern = "yyyy-MM-dd"
    private val monthFormatPattern = "yyyy-MM"
    private val dailySummaryRelay = Resource<CalendarSummaryUiModel>()
    private val monthlyCalendarRelay = Resource<MoneyCalendar>()
    private val dailyMoneyReportRelay = Resource<MoneyReport>()
    private val monthlyReportRelay = Resource<ReportDetail>()
    /**
     * Seeded at construction with the current month, in the default time zone and locale. A
     * BehaviorRelay replays its latest value to each new subscriber. No load method here reads it.
     */
    private val selectedMonthRelay =
        BehaviorRelay.createDefault(SimpleDateFormat(monthFormatPattern, Locale.getDefault()).format(DateTime().toDate()))
    val selectedMonth: BehaviorRelay<String>
        get() = selectedMonthRelay
    private val dateFormatRelay = Resource<String>()

    fun loadDailySummary(selectedDate: DateTime) {
        // zip pairs the n-th income emission with the n-th expense emission, so a summary appears
        // only after both use cases have emitted. An error from either source ends the zipped
        // stream. Both params format the same selectedDate with the same pattern.
        subscribe(
            Observable.zip(
                incomeDailySummaryUseCase.execute(
                    IncomeDetailUseCase2.Params(
                        SimpleDateFormat(dateFormatPattern, Locale.getDefault()).format(
                            selectedDate.toDate()
                        )
                    )
                ),
                expenseDailySummaryUseCase.execute(
                    GetExpenseDetails.Params(
                        SimpleDateFormat(dateFormatPattern, Locale.getDefault()).format(
                            selectedDate.toDate()
                        )
                    )
                ),
                DailySummaryCombiner
            ),
            dailySummaryRelay
        )
    }

    val dailySummary: Resource<CalendarSummaryUiModel>
        get() = dailySummaryRelay

    fun loadDateFormat() {
        subscribe(
            userSettingsUseCase.execute(NoParams())
                .map(JavaDateFormatMapper),
            dateFormatRelay
        )
    }

    val dateFormat: Resource<String>
        get() = dateFormatRelay

    /**
     * date selects the calendar to fetch, and fullDate is the key of one day in its days map. Once
     * both sources have emitted, combineLatest rebuilds the report each time either the calendar
     * or the login emits again.
     */
    fun loadDailyMoneyReport(date: String, fullDate: String) {
        subscribe(
            Observable.combineLatest(
                summaryUseCase.execute(MoneyCalendarUseCase.Params(date))
                    .map(DayMoneyMapper(fullDate)),
                loginUseCase.execute(NoParams())
                    .map(DailyCurrencyMapper),
                MoneyReportCurrencyCombiner
            ),
            dailyMoneyReportRelay
        )
    }

    val monthlyCalendar: Resource<MoneyCalendar>
        get() = monthlyCalendarRelay

    val dailyMoneyReport: Resource<MoneyReport>
        get() = dailyMoneyReportRelay

    /**
     * The report detail and the login currency are combined with combineLatest, so a new login
     * emission re-stamps the currency on the most recent report.
     */
    fun loadMonthlyReport(date: String) {
        subscribe(
            Observable.combineLatest(
                monthlyIncomeUseCase.execute(GetReportDetailUseCase.Params(date)),
                loginUseCase.execute(NoParams())
                    .map(MonthlyCurrencyMapper),
                MonthlyReportCurrencyCombiner
            ),
            monthlyReportRelay
        )
    }

    val monthlyReport: Resource<ReportDetail>
        get() = monthlyReportRelay

    /**
     * Fetches the same calendar as loadDailyMoneyReport, but keeps the whole MoneyCalendar instead
     * of one day.
     */
    fun loadMonthlyCalendar(date: String) {
        subscribe(
            summaryUseCase.execute(MoneyCalendarUseCase.Params(date)),
            monthlyCalendarRelay
        )
    }

    /**
     * Converts nullable numeric fields to Float while keeping null; only the equipment count falls
     * back to 0 when absent, and the net is the total income less the total expense.
     */
    private object DailySummaryCombiner :
        BiFunction<ReportIncomeDetail, ReportExpenseDetail, CalendarSummaryUiModel> {
        /**
         * Example: totalIncomes 150.0 with totalExpenses null gives net 150.0, while totExpense
         * stays null.
         */
        override fun apply(
            income: ReportIncomeDetail,
            expense: ReportExpenseDetail,
        ) = CalendarSummaryUiModel(
            income = income.equipment?.income?.toFloat(),
            additionalIncome = income.incomeAdditional?.toFloat(),
            incomePeriod = income.incomePeriod?.toFloat(),
            additionalExpense = expense.expenseAdditional?.toFloat(),
            expenseLabor = expense.expenseLabor?.toFloat(),
            expenseFuel = expense.expenseFuel?.toFloat(),
            expenseSpare = expense.expenseSpare?.toFloat(),
            totIncome = income.totalIncomes?.toFloat(),
            totExpense = expense.totalExpenses?.toFloat(),
            net = ((income.totalIncomes ?: 0.0) - (expense.totalExpenses ?: 0.0)).toFloat(),
            discount = income.discount?.toFloat(),
            averageExpense = expense.expenseAverage?.toFloat(),
            currency = income.currency,
            numberOfEquipment = expense.numberOfEquipments?.toInt() ?: 0,
            equipments = income.equipments.orEmpty(),
        )
    }

    private object JavaDateFormatMapper : Function<UserSettings, String> {
        override fun apply(u: UserSettings): String {
            return u.javaDateFormat
        }
    }

    private class DayMoneyMapper constructor(private val fullDate: String) :
        Function<MoneyCalendar, MoneyReport> {
        override fun apply(moneyCalendar: MoneyCalendar): MoneyReport {
            // A day missing from the map yields a zero report with an empty currency instead of
            // null. MoneyReportCurrencyCombiner replaces that currency afterwards.
            return (moneyCalendar.days[fullDate] as SummaryReport?)?.money ?: MoneyReport(0.0, 0.0, 0.0, "")
        }
    }

    /**
     * A login with no currency yields an empty string, which still overwrites the report's
     * currency.
     */
    private object DailyCurrencyMapper : Function<Login?, String> {
        override fun apply(login: Login): String {
            return login.currency.orEmpty()
        }
    }

    private object MoneyReportCurrencyCombiner :
        BiFunction<MoneyReport, String, MoneyReport> {
        /**
         * Sets the currency on the incoming report in place and returns that same object, so no
         * copy is made.
         */
        override fun apply(report: MoneyReport, currency: String): MoneyReport {
            report.currency = currency

            return report
        }
    }

    /**
     * Same mapping as DailyCurrencyMapper, kept as its own object for the monthly stream.
     */
    private object MonthlyCurrencyMapper : Function<Login?, String> {
        override fun apply(user: Login): String {
            return user.currency.orEmpty()
        }
    }

    private object MonthlyReportCurrencyCombiner :
        BiFunction<ReportDetail, String, ReportDetail> {
        override fun apply(
            monthlyReportDetail: ReportDetail,
            currency: String,
        ): ReportDetail {
            // Mutates the report detail received from the use case and returns it, so the emitted
            // object carries the login's currency.
            monthlyReportDetail.currency = currency

            return monthlyReportDetail
        }
    }
}
