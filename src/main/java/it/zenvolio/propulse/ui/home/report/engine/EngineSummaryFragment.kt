/*
 * Shows a pager of 101 months ending with the current one, with a month-and-year header and
 * previous/next buttons that follow the selected page. onViewCreated builds the month list and
 * installs a MonthPagerAdapter. It picks the first page from the "EXTRA_TO" argument and then
 * wires two view models: a fleet selection result triggers a calendar load for the selected units,
 * and the calendar state fills the legend. selectedPosition is shared by onViewCreated, the
 * page-change listener and onResume, which puts the pager back on that page.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.topcontierra.kis.R
import app.ui.observe.observeResource
import it.zenvolio.propulse.extensions.getTranslatedMonth
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import kotlinx.android.synthetic.main.fragment_engine_summary.*
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class EngineSummaryFragment : BaseFragment() {

    /**
     * Index into months of the shown page. It stays 0 until onViewCreated picks a page, and the
     * page-change listener updates it on every selection.
     */
    private var selectedPosition: Int = 0

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var months: List<DateTime>
    private lateinit var calendarViewModel: EngineReportViewModel
    private lateinit var fleetViewModel: FleetSelectionViewModel

    // The last 100 months up to the current one, oldest first
    private fun createMonthList() : List<DateTime> {
        val months = mutableListOf<DateTime>()

        // i runs from 100 down to 0, giving 101 entries: index 0 is 100 months ago and index 100
        // is now. Each entry keeps today's day and time of day, and minusMonths clamps the day to
        // the month end, so 31 March minus one month lands on 28 or 29 February.
        for (i in 100 downTo 0) {
            val month = DateTime.now(GregorianChronology.getInstance()).minusMonths(i)
            months.add(month)
        }
        return months
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_engine_summary, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Reapplies the page recorded by the page-change listener.
        calendar_pager?.setCurrentItem(selectedPosition)
    }



    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        calendarViewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(EngineReportViewModel::class.java)

        fleetViewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(FleetSelectionViewModel::class.java)

        months = createMonthList()

        // Keeps up to five pages on each side of the current one attached, so nearby month
        // calendars are not rebuilt when the user swipes.
        calendar_pager.offscreenPageLimit = 5
        calendar_pager.adapter = MonthPagerAdapter(view.context, childFragmentManager, months)

        // If the argument is missing, the cast of null to the non-null DateTime throws.
        val initialDate: DateTime = arguments?.getSerializable("EXTRA_TO") as DateTime

        var isSet = false
        // Matches on year and month only, so an EXTRA_TO of 15 June 2023 selects the June 2023
        // page. Each year-month pair occurs once in months, so at most one index matches.
        months.forEachIndexed { index, element ->
            if (initialDate.year == element.year && initialDate.monthOfYear == element.monthOfYear) {
                selectedPosition = index
                calendar_pager.setCurrentItem(index)
                isSet = true
            }
        }

        // Falls back to the newest month when EXTRA_TO lies outside the 101 listed months.
        if (!isSet) {
            selectedPosition = months.size - 1
            calendar_pager.setCurrentItem(selectedPosition)
        }

        fleetViewModel.loadSelectedItems()

        // Errors are ignored
        observeResource(calendarViewModel.calendarState, { populateLegend(it.third) }, {}) {
            updateLoader(it)
        }

        // On each selected-items result, requests the current calendar month regardless of the
        // page shown, passing the unitId of every selected item. For example, a run on 10 Feb 2024
        // asks for 1 Feb 00:00:01 to 29 Feb 23:59:59.
        observeResource(fleetViewModel.getSelectedItem(), onSuccess = {
            val currentTime = DateTime.now(GregorianChronology.getInstance())

            calendarViewModel.loadEquipmentCalendar(
                    currentTime.withDayOfMonth(1)
                            .withHourOfDay(0)
                            .withMinuteOfHour(0)
                            .withSecondOfMinute(1),
                    currentTime.withDayOfMonth(currentTime.dayOfMonth().maximumValue)
                            .withHourOfDay(23)
                            .withMinuteOfHour(59)
                            .withSecondOfMinute(59),
                    it.map { it.unitId })
        })

        // Header text is the translated month name, a space, then the year, taken from the
        // initially selected page.
        summary_month_tv.text = StringBuilder()
                .append(months[selectedPosition].getTranslatedMonth(context!!))
                .append(' ')
                .append(months[selectedPosition].year().asText)
                .toString()

        // Hides next on the last page and previous on the first page.
        next_month_btn.visibility = if (calendar_pager.currentItem == months.size - 1) View.INVISIBLE else View.VISIBLE
        previous_month_btn.visibility = if (calendar_pager.currentItem == 0) View.INVISIBLE else View.VISIBLE

        // Only onPageSelected acts. It keeps selectedPosition, the header and the button
        // visibility in step with both swipes and button clicks, since setting currentItem also
        // fires it.
        calendar_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                selectedPosition = position

                summary_month_tv.text = StringBuilder()
                        .append(months[position].getTranslatedMonth(context!!))
                        .append(' ')
                        .append(months[position].year().asText)
                        .toString()

                next_month_btn.visibility = if (calendar_pager.currentItem == months.size - 1) View.INVISIBLE else View.VISIBLE
                previous_month_btn.visibility = if (calendar_pager.currentItem == 0) View.INVISIBLE else View.VISIBLE
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The bounds checks keep currentItem within 0 to months.size - 1.
        next_month_btn.setOnClickListener {
            if (calendar_pager.currentItem < months.size - 1)
                calendar_pager.currentItem = calendar_pager.currentItem + 1
        }

        previous_month_btn.setOnClickListener {
            if (calendar_pager.currentItem > 0)
                calendar_pager.currentItem = calendar_pager.currentItem - 1
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Stores both bounds as serializable arguments on the given instance and returns that same
         * instance. Only EXTRA_TO is read by this fragment.
         */
        fun newInstance(fragment: EngineSummaryFragment, from: DateTime, to: DateTime): EngineSummaryFragment {
            val args = Bundle()
            args.putSerializable("EXTRA_FROM", from)
            args.putSerializable("EXTRA_TO", to)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Appends one legend item per range and makes the container visible. The lookups by index
     * assume that legend had no children before the call; otherwise item i would not be child i.
     */
    private fun populateLegend(ranges: List<EngineCalendarLabelModel>) {
        legend_container.visibility = View.VISIBLE

        ranges.forEachIndexed { index, value ->
            val squareView: LinearLayout = layoutInflater.inflate(
                    R.layout.view_calendar_legend_item, null) as LinearLayout
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.weight = 1.0f
            params.gravity = Gravity.CENTER_VERTICAL
            squareView.layoutParams = params
            legend.addView(squareView)

            (legend.getChildAt(index) as LinearLayout)
                    .getChildAt(0).setBackgroundColor(ContextCompat.getColor(context!!, value.toRange().colorRes)
                    )
            val textView = (legend
                    .getChildAt(index) as LinearLayout).getChildAt(1) as TextView

            textView.text = value.displayText
        }
    }
}
