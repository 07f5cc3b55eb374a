/*
 * Feeds the month pager in EngineSummaryFragment with one ReportCalendarFragment per entry of
 * monthsList. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the
 * resumed state.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import org.joda.time.DateTime

open class MonthPagerAdapter(context: Context,
                             fm: FragmentManager,
                             private val monthsList: List<DateTime>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return monthsList.size
    }

    override fun getItem(position: Int): Fragment {
        val fragmentCalendar = ReportCalendarFragment()

        // The result of newInstance is discarded; the locally created fragmentCalendar is what the
        // pager receives.
        ReportCalendarFragment.newInstance(fragmentCalendar, monthsList[position])

        return fragmentCalendar
    }
}
