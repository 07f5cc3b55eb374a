/*
 * Displays the results of an equipment status report for a date range passed in through the
 * intent. onCreate replaces the default range with the intent extras, styles the toolbar and
 * bottom navigation for the report page, and on a fresh start adds the tabs fragment. The back
 * press event is always logged as a return to the date step.
 */
package it.zenvolio.propulse.ui.home.report.equipmentstatus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import config.brand.isSupported
import config.brand.Feature
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class EquipmentStatusResultActivity : BottomNavigationActivity2() {

    /**
     * These defaults run from the start of today to now, and onCreate replaces them with the
     * intent extras.
     */
    private var from: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
    private var to: DateTime = DateTime.now(GregorianChronology.getInstance())


    override fun onBackPressed() {
        analytics.trackEvent("Report", mapOf(
                "TheEventAction" to "Equipment status",
                "TheEventLabel" to AnalyticsTracker.reportBackToDate("Equipment status"))
        )
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras have to be present as DateTime values, which createIntent guarantees. A
        // missing extra would fail this cast.
        from = intent.getSerializableExtra(fromKey) as DateTime
        to = intent.getSerializableExtra(toKey) as DateTime

        setToolbarTitle(translate(getString(R.string.voc_app_equipmentUtilization)))

        if (isSupported(Feature.current())) {
            findViewById<LinearLayout>(it.zenvolio.propulse.R.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }

        setNavigationIcon(R.drawable.ic_close)

        // Selecting the report page here keeps the bottom navigation highlight on report while
        // this screen is shown.
        bottomNavigationViewModel.selectPage(HomePage.REPORT)

        observeDefaultPage(HomePage.REPORT)

        if (savedInstanceState == null) {

            val fragment = EquipmentTabsFragment()
            // The companion object, not an instance, provides both newInstance and the tag that is
            // used when adding the fragment.
            val args = EquipmentTabsFragment
            args.newInstance(fragment, from, to)

            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, args.getTagKey())
                    .commit()
        }

    }


    companion object {

        /**
         * The same keys are used to write the extras in createIntent and to read them back in
         * onCreate.
         */
        val fromKey = "from"
        val toKey = "to"

        fun createIntent(context: Context, from: DateTime, to: DateTime): Intent {
            val intent = Intent(context, EquipmentStatusResultActivity::class.java)

            intent.putExtra(fromKey, from)
            intent.putExtra(toKey, to)

            return intent
        }
    }
}
