/*
 * Supplies the report summary pager with one page per entry in tabs. Titles and fragments are both
 * looked up by position in that list, so the count, titles and pages stay aligned. Only the
 * current page is resumed, because of the adapter behavior flag.
 */
package it.zenvolio.propulse.ui.home.report.summary

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import config.brand.BrandUtils
import config.brand.Feature
import it.zenvolio.propulse.data.models.config.Vocabulary

class ReportSummaryPagerAdapter(context: Context, supportFragmentManager: FragmentManager) :
    FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val context = context

    /**
     * Checked once per adapter instance, so a later feature change needs a new adapter. Position 0
     * is MONEY in both cases.
     */
    private val tabs = if (BrandUtils.isEnabled(Feature.SUMMARY_TABS.key)) {
        listOf(SummaryTab.MONEY, SummaryTab.ACTIVITIES)
    } else {
        listOf(SummaryTab.MONEY)
    }

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence {
        // Resolves the tab's string resource first, then passes that text through
        // Vocabulary.getTranslation with the same context.
        return Vocabulary.getTranslation(context, context.getString(tabs[position].titleResId))
    }

    override fun getItem(position: Int): Fragment {
        // The when is exhaustive over SummaryTab, so a new tab will not compile until it gets a
        // branch here.
        return when (tabs[position]) {
            SummaryTab.MONEY -> MoneySummaryFragment.create()
            SummaryTab.ACTIVITIES -> ActivitySummaryFragment.create()
        }
    }
}
