/*
 * Shows one month of engine usage as a day grid plus a total duration. The month comes from the
 * fragment arguments, so newInstance has to set it before the view is created. A placeholder grid
 * is built from that month first. When fleetViewModel delivers the selected units, the fragment
 * requests the whole month's equipment calendar for them. Each calendarState success then updates
 * the duration display and redraws the grid. Tapping a day is logged for analytics and opens the
 * summary details for that day.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.firstLetterUpper
import it.zenvolio.propulse.extensions.handleError
import kotlinx.android.synthetic.main.fragment_calendar.*
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

class ReportCalendarFragment : BaseFragment() {

    private lateinit var calendarViewModel: EngineReportViewModel
    private lateinit var fleetViewModel: FleetSelectionViewModel

    /**
     * A single adapter is kept for the fragment's lifetime; setupCalendar reattaches it and
     * replaces its days on each call.
     */
    private val dayAdapter = CalendarDayAdapter()

    /**
     * Runs once with the locally built placeholder days and again on every calendarState success.
     * Seven grid columns line the cells up under the seven week-day headers.
     */
    private fun setupCalendar(list: List<EngineCalendarDayModel>) {
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(context!!, R.drawable.calendar_divider)!!)
        }
        calendar_rv.addItemDecoration(dividerItemDecoration)

        val dividerItemDecorationHorizontal = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
            setDrawable(ContextCompat.getDrawable(context!!, R.drawable.calendar_divider)!!)
        }

        calendar_rv.addItemDecoration(dividerItemDecorationHorizontal)

        calendar_rv.adapter = dayAdapter
        calendar_rv.layoutManager = GridLayoutManager(context, 7)
        dayAdapter.days = list
    }

    /**
     * Fills the first seven children of week_days, Monday to Sunday, with the first three
     * characters of each translated day name, first letter upper-cased. substring throws if a
     * translation has fewer than three characters.
     */
    private fun setupWeekDays() {
        (week_days.getChildAt(0) as TextView).text = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_week_monday)).substring(0, 3).firstLetterUpper()
        (week_days.getChildAt(1) as TextView).text = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_week_tuesday)).substring(0, 3).firstLetterUpper()
        (week_days.getChildAt(2) as TextView).text = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_week_wednesday)).substring(0, 3).firstLetterUpper()
        (week_days.getChildAt(3) as TextView).text = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_week_thursday)).substring(0, 3).firstLetterUpper()
        (week_days.getChildAt(4) as TextView).text = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_week_friday)).substring(0, 3).firstLetterUpper()
        (week_days.getChildAt(5) as TextView).text = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_week_saturday)).substring(0, 3).firstLetterUpper()
        (week_days.getChildAt(6) as TextView).text = Vocabulary.getTranslation(context!!, getString(R.string.voc_app_week_sunday)).substring(0, 3).firstLetterUpper()
    }

    /**
     * The fraction of a second is dropped by toLong. For 3725.9: 3725 gives 1 hour, then 62 - 60 =
     * 2 minutes, then 3725 - 3600 - 120 = 5 seconds, shown as 01, 02, 05. %02d pads but never
     * cuts, so 100 hours prints 100.
     */
    private fun showDuration(seconds: Double) {
        val hours = TimeUnit.SECONDS.toHours(seconds.toLong())
        val minutes = TimeUnit.SECONDS.toMinutes(seconds.toLong()) - hours * 60
        val remainingSeconds = TimeUnit.SECONDS.toSeconds(seconds.toLong()) - hours * 3600 - minutes * 60

        calendar_hours.text = String.format("%02d", hours.toInt())
        calendar_minutes.text = String.format("%02d", minutes.toInt())
        calendar_seconds.text = String.format("%02d", remainingSeconds.toInt())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fleetViewModel = ViewModelProviders.of(this, viewModelFactory)[FleetSelectionViewModel::class.java]
        calendarViewModel = ViewModelProviders.of(this, viewModelFactory)[EngineReportViewModel::class.java]

        setupWeekDays()
        // The grid is drawn before any data arrives. The non-null cast fails if the month argument
        // was never set.
        setupCalendar(calendarViewModel.buildCalendarDays(arguments?.getSerializable(selectedMonthKey) as DateTime))

        dayAdapter.dayClickListener = {
            analytics.trackEvent("Report",
                mapOf("TheEventAction" to "Equipment on/off",
                    "TheEventLabel" to "Reports - Equipment on/off - Summary - Choose date"))

            navigator.openEngineSummaryDetails(activity as Activity, it)
        }

        // Loading starts here; the getSelectedItem observer below reacts to the result.
        fleetViewModel.loadSelectedItems()

        // Each success is destructured into the total duration and the day list. Errors go to
        // handleError only while an activity is attached.
        observeResource(this, calendarViewModel.calendarState,
            onSuccess = { (duration, list) ->
                showDuration(duration)
                setupCalendar(list)
            },
            onError = {
                activity?.apply { handleError(it, navigator) }
            }
        )

        // The start is day 1 at 00:00:01 and the end is the last day from
        // dayOfMonth().maximumValue at 23:59:59. For a 30-day month the end falls on day 30. The
        // unit ids of every selected item are passed along.
        observeResource(this, fleetViewModel.getSelectedItem(),
            onSuccess = { list ->
                val selectedMonth = arguments?.getSerializable(argumentKey) as DateTime
                // Range covering the whole selected month
                calendarViewModel.loadEquipmentCalendar(
                    selectedMonth
                        .withDayOfMonth(1)
                        .withHourOfDay(0)
                        .withMinuteOfHour(0)
                        .withSecondOfMinute(1),
                    selectedMonth
                        .withDayOfMonth(selectedMonth.dayOfMonth().maximumValue)
                        .withHourOfDay(23)
                        .withMinuteOfHour(59)
                        .withSecondOfMinute(59),
                    list.map { it.unitId }
                )
            }
        )

        scroll.scrollTo(0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Read directly in onViewCreated and through argumentKey elsewhere; both return the same
         * key.
         */
        private var selectedMonthKey = "SELECTED_MONTH"

        val argumentKey: String
            get() = selectedMonthKey

        /**
         * Sets the month on the fragment passed in and returns that same instance instead of
         * creating a new one.
         */
        fun newInstance(fragment: ReportCalendarFragment, selectedMonth: DateTime): ReportCalendarFragment {
            fragment.arguments = Bundle().apply { putSerializable(argumentKey, selectedMonth) }

            return fragment
        }
    }
}
