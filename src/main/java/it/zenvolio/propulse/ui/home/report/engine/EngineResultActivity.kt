/*
 * Shows the engine on/off result for a date range passed in as two serialized Joda DateTime
 * extras. createIntent writes the extras under EXTRA_FROM and EXTRA_TO, and onCreate reads them
 * back into startDate and endDate. On a fresh start it then puts either the V2 report fragment, or
 * an overview fragment given that range, into content_frame.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import config.brand.Feature
import config.brand.isReportV2
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class EngineResultActivity : ToolbarActivity() {

    companion object {
        val EXTRA_FROM = "from"

        val EXTRA_TO = "to"

        fun createIntent(context: Context, from: DateTime, to: DateTime): Intent {
            val intent = Intent(context, EngineResultActivity::class.java)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_TO, to)
            return intent
        }
    }

    /**
     * The defaults of start of today and now are replaced in onCreate before any fragment is
     * built.
     */
    private var startDate = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
    private var endDate = DateTime.now(GregorianChronology.getInstance())

    override fun onBackPressed() {
        analytics.trackEvent("Report", mapOf(
                "TheEventAction" to "Equipment on/off",
                "TheEventLabel" to AnalyticsTracker.reportBackToDate("Equipment on/off")
        ))

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are required: a missing one yields null and the cast to non-null DateTime
        // throws, so this activity must be started through createIntent.
        startDate = intent.getSerializableExtra(EXTRA_FROM) as DateTime
        endDate = intent.getSerializableExtra(EXTRA_TO) as DateTime

        setTitle2(translate(getString(R.string.voc_app_menu_keyOnOff)))

        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.app_background_white)))
        showBackButton(R.drawable.ic_arrow_back)

        //Load initial screen
        if (savedInstanceState == null) {
            // The V2 fragment gets no dates from this activity; only the overview fragment
            // receives startDate and endDate, through withDateRange.
            val fragment: Fragment = if (Feature.current().isReportV2()) {
                EngineReportFragment()
            } else {
                val overviewFragment = EngineOverviewFragment()
                EngineOverviewFragment.withDateRange(overviewFragment, startDate, endDate)
                overviewFragment
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content_frame, fragment, "TAG_FRAGMENT_ENGINE_RESULT")
            transaction.commit()
        }
    }
}
