/*
 * Shows the report summary screen inside the toolbar base activity. It inflates its layout into
 * the shared content frame, sets a translated title and attaches a paging adapter to a pager whose
 * tab strip depends on a brand feature.
 */
package it.zenvolio.propulse.ui.home.report.summary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import config.brand.BrandUtils
import config.brand.Feature
import com.google.android.material.tabs.TabLayout
import com.topcontierra.kis.R
import it.zenvolio.propulse.R as PropulseR
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.report.engine.NotScrollableViewpager

class SummaryActivity : ToolbarActivity(){

    companion object {
        /**
         * The intent carries no extras, so the screen needs no input from its caller.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SummaryActivity::class.java)
        }
    }

    /**
     * Built on first access, once the activity exists, because it needs this activity and its
     * fragment manager.
     */
    private val pagerAdapterLazy: ReportSummaryPagerAdapter by lazy {
        ReportSummaryPagerAdapter(this, supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = LayoutInflater.from(this)
        // Inflated without a parent and then added by hand to the base layout's content frame.
        val contentView = inflater.inflate(R.layout.activity_summary, null, false)
        findViewById<FrameLayout>(PropulseR.id.content_frame).addView(contentView)

        val summaryTitle = getString(R.string.voc_app_mobile_am_summaryReportTitle )
        setToolbarTitle(translate(summaryTitle))

        setupToolbar()


        // The page tabs are only shown when the brand enables this feature
        val align = findViewById<TabLayout>(PropulseR.id.pages_tab_layout)
        align.visibility = if(  !BrandUtils.isEnabled(Feature.SUMMARY_TABS.key) ) View.GONE else View.VISIBLE

        val report_summary_pager = findViewById<NotScrollableViewpager>(PropulseR.id.report_summary_pager)
        report_summary_pager.isEnabled = true

        report_summary_pager.adapter = mPagerAdapter

        // The tabs take their labels from the adapter's page titles and stay linked to the pager
        // even when hidden.
        align.setupWithViewPager(report_summary_pager)

    }

    /**
     * Reads through to the lazy delegate, so every access returns the same adapter.
     */
    private val mPagerAdapter: ReportSummaryPagerAdapter
        get() = pagerAdapterLazy


}
