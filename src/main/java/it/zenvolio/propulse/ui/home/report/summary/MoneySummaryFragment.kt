/*
 * Shows a money summary screen that pairs a calendar with a chart. Calendar callbacks for a
 * selected date or a changed month start view model loads, and observers on the view model's
 * streams push the results into the chart or the calendar. The fragment keeps two pieces of state:
 * whether the month view is active, and the selected month as a "yyyy-MM" string. Together they
 * decide whether the chart and the detail screen work with a single day or a whole month. On
 * resume, the last selected day or month is loaded again.
 */
package it.zenvolio.propulse.ui.home.report.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import app.view.clicks
import it.zenvolio.propulse.R
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.common.amcalendar.DateSelectionListener
import it.zenvolio.propulse.ui.common.amcalendar.util.isSameMonthAs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_money.*
import kotlinx.android.synthetic.main.fragment_money.view.*
import org.joda.time.DateTime
import timber.log.Timber

class MoneySummaryFragment : BaseFragment(), DateSelectionListener {

    private val moneyViewModel: ReportSummaryViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ReportSummaryViewModel::class.java)
    }
    /**
     * True while the chart shows a whole month rather than one day. showMonthView sets it and
     * onDateSelected clears it.
     */
    private var inMonthView: Boolean = false
    /**
     * Holds the month last reported by onMonthChanged in "yyyy-MM" form. It stays null until the
     * calendar reports a month, and while it is null showMonthView does nothing.
     */
    private var selectedMonth: String? = null

    companion object {
        fun create(): MoneySummaryFragment {
            return MoneySummaryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(com.topcontierra.kis.R.layout.fragment_money, container, false)
        with(root.calendar) {
            dateSelectionListener = this@MoneySummaryFragment
            firstMonthInTheMiddle = true
            requiredMonths = 25
            shouldForceThaiNumberFormat = true
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(summary_chart) {
            shouldForceThaiNumberFormat = true
        }
        // Any scroll of the container clears the chart's highlighted entry.
        money_sv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            summary_chart.onNothingSelected()
        })
        monthly_view_tv.clicks { showMonthView() }
        summary_chart.findViewById<AppCompatImageView>(R.id.income_see_details).clicks {
            openReport(false)
        }

        summary_chart.findViewById<AppCompatImageView>(R.id.expense_see_details).clicks {
            openReport(true)
        }

        // The date format is requested before the observers are attached. When it arrives, the
        // dateFormat observer re-selects the current day, so the day data is loaded again after
        // the format is set.
        moneyViewModel.loadDateFormat()
        observeResource(moneyViewModel.dailySummary, onSuccess = {
            if (!it.isEmpty) {
                summary_chart.setDailySummary(it)
            } else {
                summary_chart.showEmptyDay(calendar.selectedDate)
            }
        }, onError = {
            Timber.e(it)
            activity?.handleError(it, navigator = navigator)
            summary_chart.showEmptyDay(calendar.selectedDate)
        }, onLoading = this::updateLoader)

        observeResource(moneyViewModel.dailyMoneyReport, onSuccess = {
            if (it.isNotEmpty) {
                summary_chart.showDailyReport(it, selectedDate = calendar.selectedDate, currency = it.currency)
                // The chart is made visible only when a non-empty daily report arrives.
                summary_chart.visibility = View.VISIBLE
            } else {
                summary_chart.showEmptyDay(calendar.selectedDate)
            }
        }, onError = {
            Timber.e(it)
            activity?.handleError(it, navigator = navigator)
        }, onLoading = this::updateLoader)

        observeResource(moneyViewModel.monthlyCalendar, onSuccess = {
            calendar.setMonthlySummary(it)
        }, onError = {
            Timber.e(it)
            activity?.handleError(it, navigator = navigator)
        }, onLoading = this::updateLoader)

        observeResource(moneyViewModel.monthlyReport, onSuccess = {
            if (it.isEmpty) {
                // An empty month shows the empty-period view, keyed by the report's end date.
                summary_chart.showEmptyPeriod(it.endDate, true)
            } else {
                summary_chart.showPeriodReport(it.period?.money, it, it.currency)
            }
        }, onError = {
            Timber.e(it)
            activity?.handleError(it, navigator = navigator)
        }, onLoading = this::updateLoader)

        observeResource(moneyViewModel.dateFormat, onSuccess = {
            summary_chart?.dateFormat = it
            if (!inMonthView) {
                // Outside month view, the existing selection is notified again. The !! relies on a
                // date already being selected, which the call that selects the current date
                // provides.
                calendar.selectDateAndNotify(calendar.selectedDate!!)
            }
        })

        //select current date
        calendar.selectDateAndNotify(DateTime())
    }

    /**
     * Sends the detail screen a month string ("yyyy-MM") in month view and a day string
     * ("yyyy-MM-dd") otherwise. Each falls back to the current date when no month or day is known.
     */
    private fun openReport(isExpense: Boolean) {
        val remoteValues = summary_chart.getRemoteValues()
        val formattedDate =
            if (inMonthView) {
                selectedMonth ?: SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Date())
            } else {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.selectedDate?.toDate() ?: Date())
            }
        navigator.openSummaryDetail(requireActivity(), formattedDate, isExpense, remoteValues, inMonthView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Acts only when a month is known: it hides the monthly button, loads that month's report,
     * clears the calendar selection and flags month view.
     */
    private fun showMonthView() {
        summary_chart.onNothingSelected()
        selectedMonth?.let {
            monthly_view_tv.visibility = View.GONE
            moneyViewModel.loadMonthlyReport(it)
            calendar.clearSelection()
            inMonthView = true
        }
    }

    /**
     * Stores the new month, pushes it to the view model and reloads the calendar's month summary.
     */
    override fun onMonthChanged(firstDayOfMonth: DateTime) {
        selectedMonth = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(firstDayOfMonth.toDate())
        moneyViewModel.selectedMonth.accept(selectedMonth!!)

        reloadMonth()
        // Switches to the month view if it was already active, or if the selected date is not in
        // the newly shown month.
        val shouldShowMonthlyView = inMonthView || !firstDayOfMonth.isSameMonthAs(calendar.selectedDate)
        if (shouldShowMonthlyView) {
            calendar.clearSelection()
            showMonthView()
        }
    }

    private fun reloadMonth() {
        summary_chart.onNothingSelected()
        selectedMonth?.let(moneyViewModel::loadMonthlyCalendar)
    }

    /**
     * Selecting a day leaves month view, shows the monthly button again, and loads both the day
     * report (by month and day strings) and the daily summary.
     */
    override fun onDateSelected(date: DateTime) {
        if (inMonthView) {
            inMonthView = false
            monthly_view_tv.visibility = View.VISIBLE
        }
        val month = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date.toDate())
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.toDate())
        moneyViewModel.loadDailyMoneyReport(month, day)
        moneyViewModel.loadDailySummary(date)
        summary_chart.onNothingSelected()
    }

    /**
     * Reloads the selected day if there is one. Otherwise it rebuilds the first day of the stored
     * month by appending "-01" and replays the month change.
     */
    override fun onResume() {
        super.onResume()
        val selectedDate = calendar.selectedDate
        if (selectedDate != null) {
            onDateSelected(selectedDate)
        } else {
            moneyViewModel.selectedMonth.value?.let {
                val date = DateTime.parse("$it-01")
                onMonthChanged(date)
            }
        }
    }
}
