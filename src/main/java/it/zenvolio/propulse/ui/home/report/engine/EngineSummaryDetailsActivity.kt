/*
 * Pages through every day of the month of a selected date, one pager page per day. A header shows
 * the day with its ordinal, and arrow buttons step between days. buildMonthDates produces the page
 * list once in onCreate. Both the header text and the arrow visibility are derived from the
 * pager's current index and refreshed in onPageSelected whenever the page changes, including
 * changes made by the arrow buttons.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.displayName
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import kotlinx.android.synthetic.main.activity_engine_summary_details.*
import org.joda.time.DateTime

open class EngineSummaryDetailsActivity : ToolbarActivity() {

    /**
     * Set in onCreate before buildMonthDates reads it; it falls back to now when the intent
     * carries no date.
     */
    lateinit var selectedDate: DateTime

    companion object {
        val EXTRA_SELECTED_DATE = "EXTRA_SELECTED_DATE"

        fun createIntent(context: Context, selectedDate: DateTime): Intent {
            val intent = Intent(context, EngineSummaryDetailsActivity::class.java)
            intent.putExtra(EXTRA_SELECTED_DATE, selectedDate)
            return intent
        }
    }

    /**
     * Uses the last digit of the day, except for 11 to 13. For example, 21 gives st, 22 gives nd,
     * 12 gives th and 30 gives th.
     */
    private fun ordinalSuffixFor(dateTime: DateTime): String {
        //11th, 12th and 13th don't follow the last digit
        if (dateTime.dayOfMonth in 11..13) {
            return "th"
        }
        return when ((dateTime.dayOfMonth.toString().takeLast(1).toInt())) {
            (1) -> "st"
            (2) -> "nd"
            (3) -> "rd"
            else -> "th"
        }
    }

    /**
     * Starts from day 1 of selectedDate's month, keeping its time of day, and adds one date per
     * day. For a 30-day month the list holds 30 dates, so index i is day i + 1.
     */
    private fun buildMonthDates(): List<DateTime> {
        val list = mutableListOf<DateTime>()
        val startingDate = selectedDate.withDayOfMonth(1)
        val daysInMonth = selectedDate.dayOfMonth().maximumValue

        for (i in 0 until daysInMonth) {
            val currentDate = startingDate.plusDays(i)
            list.add(currentDate)
        }

        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated into the toolbar activity's content_frame, so the synthetic view
        // references below only resolve after this line.
        findViewById<FrameLayout>(R.id.content_frame).addView(LayoutInflater.from(this).inflate(R.layout.activity_engine_summary_details, null, false))

        setAnimateOnBack(false)
        setTitle2(translate(getString(R.string.voc_app_menu_keyOnOff)))

        showBackButton(R.drawable.ic_close)

        selectedDate = DateTime.now()
        intent.getSerializableExtra(EXTRA_SELECTED_DATE)?.let { sData -> selectedDate = sData as DateTime }

        val monthDates = buildMonthDates()

        val adapter = DayPagerAdapter(this, supportFragmentManager, monthDates)
        summary_details_pager.adapter = adapter
        // The index is the day minus one because buildMonthDates puts day 1 at index 0, so the
        // 15th opens page 14.
        summary_details_pager.currentItem = selectedDate.dayOfMonth - 1

        // At the first and last day the arrows are made invisible rather than gone, so the layout
        // keeps their space.
        next_day_btn.visibility = if (summary_details_pager.currentItem == monthDates.size - 1) View.INVISIBLE else View.VISIBLE
        previous_day_btn.visibility = if (summary_details_pager.currentItem == 0) View.INVISIBLE else View.VISIBLE
        summary_details_day_tv.text = "${displayName(selectedDate, this)}, ${selectedDate.dayOfMonth}${ordinalSuffixFor(selectedDate)} ${selectedDate.year}"

        summary_details_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                summary_details_day_tv.text = "${displayName(monthDates[position], this@EngineSummaryDetailsActivity)}, ${monthDates[position].dayOfMonth}${ordinalSuffixFor(monthDates[position])} ${monthDates[position].year}"
                next_day_btn.visibility =
                        if (summary_details_pager.currentItem == monthDates.size - 1)
                            View.INVISIBLE
                        else
                            View.VISIBLE
                previous_day_btn.visibility =
                        if (summary_details_pager.currentItem == 0)
                            View.INVISIBLE
                        else
                            View.VISIBLE
            }

        })

        // The bounds checks keep the index inside the month. Changing currentItem fires
        // onPageSelected, which updates the header and the arrows.
        next_day_btn.setOnClickListener {
            if (summary_details_pager.currentItem < monthDates.size - 1) {
                summary_details_pager.currentItem = summary_details_pager.currentItem + 1

            }
        }

        previous_day_btn.setOnClickListener {
            if (summary_details_pager.currentItem > 0) {
                summary_details_pager.currentItem = summary_details_pager.currentItem - 1
            }
        }
    }
}
