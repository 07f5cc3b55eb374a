/*
 * Supplies the two report pages, summary at position 0 and overview at 1, each given the same from
 * and to range. With the resume-only-current behaviour, only the visible page is brought to the
 * resumed state.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import org.joda.time.DateTime

class EngineReportPagerAdapter(
        private val context: Context,
        fm: FragmentManager,
        private val from: DateTime,
        private val to: DateTime
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> Vocabulary.getTranslation(context, context.getString(R.string.voc_app_mobile_calendar_summary))
            else -> Vocabulary.getTranslation(context, context.getString(R.string.voc_app_overview))
        }
    }

    override fun getItem(position: Int): Fragment {
        // Any position other than 1 yields a summary page; the range goes in through each
        // fragment's companion helper rather than a constructor.
        return if (position == 1) {
            EngineOverviewFragment()
                    .also { f ->
                        EngineOverviewFragment.withDateRange(f, from, to)
                    }
        } else {
            EngineSummaryFragment()
                    .also { f ->
                        EngineSummaryFragment.newInstance(f, from, to)
                    }
        }
    }

    override fun getCount(): Int = 2
}
