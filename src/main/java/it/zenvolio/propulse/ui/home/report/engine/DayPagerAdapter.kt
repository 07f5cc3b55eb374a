/*
 * Supplies a ViewPager with one EquipmentSummaryFragment per entry of daysList. Each page covers
 * its own day, from the start of that day to 23:59:59 on the same date. Pages are created in
 * getItem and given their bounds through the companion newInstance.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import org.joda.time.DateTime

open class DayPagerAdapter(context: Context,
                           fm: FragmentManager,
                           private val daysList: List<DateTime>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return daysList.size
    }

    override fun getItem(position: Int): Fragment {
        val fragmentCalendar = EquipmentSummaryFragment()


        // The result of newInstance is not used; fragmentCalendar itself is returned. The end
        // bound changes only the hour, minute and second of the list entry, so its milliseconds
        // stay as they were.
        EquipmentSummaryFragment.newInstance(fragmentCalendar,
                daysList[position].withTimeAtStartOfDay(),
                daysList[position].withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59))
        return fragmentCalendar
    }
}
