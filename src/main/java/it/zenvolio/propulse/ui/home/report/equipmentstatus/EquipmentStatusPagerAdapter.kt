/*
 * Supplies a two-page pager for the equipment status result: page 0 is the chart fragment and page
 * 1 is the table fragment. Both are built with the same from and to range. Page titles are
 * translated vocabulary strings with the first letter in upper case.
 */
package it.zenvolio.propulse.ui.home.report.equipmentstatus

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.firstLetterUpper
import org.joda.time.DateTime

open class EquipmentStatusPagerAdapter(private val context: Context,
                                       fm: FragmentManager,
                                       private val mFrom: DateTime,
                                       private val mTo: DateTime)
    : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getPageTitle(position: Int): CharSequence {
        // Page 0 is titled as the chart, and every other position is titled as the table.
        if (position == 0) {
            return Vocabulary.getTranslation(context, context.getString(R.string.voc_app_report_viewChart)).firstLetterUpper()
        }
        return Vocabulary.getTranslation(context, context.getString(R.string.voc_app_report_viewTable)).firstLetterUpper()
    }

    /**
     * A new fragment is built each time the state adapter asks for a page it cannot restore.
     * newInstance applies the range to that same instance.
     */
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            val fragment = EquipmentStatusFragment()
            EquipmentStatusFragment.newInstance(fragment, mFrom, mTo)
            fragment
        } else {
            val fragment = EquipmentTableFragment()
            EquipmentTableFragment.newInstance(fragment, mFrom, mTo)
            fragment
        }
    }

    override fun getCount() = 2

}
