package it.zenvolio.propulse.ui.home.report.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.common.amcalendar.DateSelectionListener
import it.zenvolio.propulse.ui.common.amcalendar.util.isSameMonthAs
import app.ui.observe.observeResource
import app.view.clicks
import kotlinx.android.synthetic.main.fragment_activities.*
import kotlinx.android.synthetic.main.fragment_activities.view.*
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Locale

class ActivitySummaryFragment : BaseFragment(), DateSelectionListener, LegendDialogFragment.OnConfirmListener {

    companion object {
        fun create() = ActivitySummaryFragment()
    }

    private var selectedMonth: String? = null
    private var monthlyViewPending: Boolean = false
    private var monthlyViewActive: Boolean = false
    private var legendShown: Boolean = false
    private var legendDialog : LegendDialogFragment? = null

    private val activitiesViewModel: ActivitySummaryViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ActivitySummaryViewModel::class.java)
    }

    private fun clearSelectionAndReload() {
        summary_chart.onNothingSelected()
        selectedMonth?.let{ activitiesViewModel.loadMonthlyActivity(it) }
    }

    private fun createLegendDialog(): LegendDialogFragment {
        val dialog = LegendDialogFragment.newInstance()
        dialog.listener = this
        return dialog
    }

    private fun showLegendDialog() {
        // monthlyViewActive mirrors canShowLegendState, and legendShown keeps the dialog to at
        // most one showing per fragment instance.
        if (monthlyViewActive && !legendShown) {
            legendDialog = createLegendDialog()
            fragmentManager?.let {
                legendDialog?.show(it, "ActivityLegendInfoDialog")
            }
            legendShown = true
        }
    }

    override fun onDateSelected(date: DateTime) {
        // Picking a single day leaves monthly mode, so the button label goes back to the
        // monthly-view text before the day summary is requested.
        if (monthlyViewPending) {
            monthlyViewPending = false
            monthly_view_tv.visibility = View.VISIBLE
            monthly_view_tv.text = Vocabulary.getTranslation(requireContext(), requireContext().getString(R.string.voc_app_mobile_am_summaryViewMonthly))
        }
        activitiesViewModel.loadSummary(date)
    }

    override fun onMonthChanged(firstDayOfMonth: DateTime) {
        // Formats the month key as year-month, e.g. 1 March 2024 becomes "2024-03".
        selectedMonth = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(firstDayOfMonth.toDate())
        clearSelectionAndReload()
        // The calendar selection is cleared and the month view reloaded either when monthly mode
        // was already on, or when the newly shown month no longer contains the selected day.
        if (monthlyViewPending ||
            !firstDayOfMonth.isSameMonthAs(calendar.selectedDate)) {
            calendar.clearSelection()
            refreshMonthlyView()
        }
    }

    override fun onConfirm(dontShowAgain: Boolean) {
        // notify viewModel to update
        activitiesViewModel.setCanShowLegend(!dontShowAgain)
    }

    private fun refreshMonthlyView() {
        summary_chart.onNothingSelected()
        selectedMonth?.let {
            activitiesViewModel.loadMonthSummary(it)
            monthly_view_tv.text = Vocabulary.getTranslation(requireContext(), requireContext().getString(R.string.voc_app_viewOnMap)).toUpperCase()
            calendar.clearSelection()
            // Raising this flag switches the fragment into monthly mode: day summaries are ignored
            // by the summaryState observer and the next tap on monthly_view_tv opens the map
            // instead of reloading.
            monthlyViewPending = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activities, container, false).also {
            it.calendar.setDateSelectionListener(this)
            it.calendar.firstMonthInTheMiddle = true
            // Twenty-five months with the first month centred gives twelve months on each side of
            // it.
            it.calendar.setRequiredMonths(25)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scrolling hides any chart highlight, so a selection marker is never left behind.
        activity_sv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            summary_chart.onNothingSelected()
        })
        monthly_view_tv.clicks {
            // selectedMonth is set by onMonthChanged before the pending flag can be raised,
            // because refreshMonthlyView only sets monthlyViewPending inside selectedMonth?.let,
            // so the non-null assertion holds whenever this branch runs.
            if (monthlyViewPending) navigator.openWorkingAreaSummary(this, selectedMonth!!)
            else refreshMonthlyView()
        }

        activitiesViewModel.loadDateFormat()
        observeResource(activitiesViewModel.calendarState,
            onSuccess = { calendar.setMonthlySummary(it) }
        )
        observeResource(activitiesViewModel.summaryState,
            onSuccess = { if (!monthlyViewPending) if (it.isEmpty) summary_chart.showEmptyDaySummary(it) else summary_chart.showDaySummary(it) }
        )
        observeResource(activitiesViewModel.monthSummaryState,
            onSuccess = {
                if (monthlyViewPending) {
                    if (it.isEmpty) {
                        summary_chart.showEmptyMonthSummary(it, true)
                        // With no data for the month the map button is hidden but keeps its space
                        // in the layout.
                        monthly_view_tv.visibility = View.INVISIBLE
                    } else {
                        summary_chart.showMonthSummary(it, true)
                        monthly_view_tv.visibility = View.VISIBLE
                    }
                }
            }
        )
        observeResource(activitiesViewModel.canShowLegendState,
            onSuccess = { monthlyViewActive = it }
        )
        observeResource(activitiesViewModel.dateFormatState,
            onSuccess = {
                summary_chart?.dateFormat = it
                if (!monthlyViewPending) {
                    // Reselects the current day so its summary is redrawn with the newly loaded
                    // date format; skipped in monthly mode, where no day stays selected.
                    calendar.selectDateAndNotify(calendar.selectedDate!!)
                }
            }
        )
        activitiesViewModel.loadCanShowLegend()
        // Starts on today, which fires onDateSelected and loads its summary.
        calendar.selectDateAndNotify(DateTime())
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The legend is offered only when this page becomes the visible one, not on creation.
        if (menuVisible) showLegendDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
