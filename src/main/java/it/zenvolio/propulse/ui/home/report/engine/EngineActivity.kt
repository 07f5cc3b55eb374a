/*
 * Hosts the first step of the engine on/off report inside the bottom navigation shell, with the
 * report page selected. On a fresh start it puts one fragment into content_frame. Brands with
 * slots get the second step directly, with today as both ends of the range. Other brands get a
 * date range picker. Back presses first send a report analytics event, whose label depends on how
 * many fragments are stacked, and then leave the normal back handling to pop a fragment or finish.
 */
package it.zenvolio.propulse.ui.home.report.engine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import config.brand.Feature
import config.brand.hasRecentAlarm
import config.brand.isBrandWithSlots
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import it.zenvolio.propulse.ui.home.report.ReportType
import it.zenvolio.propulse.ui.home.report.equipment.ReportDateRangeFragment
import it.zenvolio.propulse.ui.home.report.equipment.ReportStepTwoFragment
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class EngineActivity : BottomNavigationActivity2() {

    override fun onBackPressed() {
        // The count is read before super.onBackPressed pops anything. With two entries the label
        // points back to the equipment step. With none, or more than two, it points to the fleet.
        val label = when (supportFragmentManager.backStackEntryCount) {
            1 -> {
                // Slot brands skip the date range step, so a single stacked entry leads back to
                // equipment rather than to the list.
                if (Feature.current().isBrandWithSlots())
                    AnalyticsTracker.reportBackToEquipment("Equipment on/off")
                else
                    AnalyticsTracker.reportBackToList("Equipment on/off")
            }
            2 -> AnalyticsTracker.reportBackToEquipment("Equipment on/off")
            else -> AnalyticsTracker.reportBackToFleet("Equipment on/off")
        }

        analytics.trackEvent("Report", mapOf(
                "TheEventAction" to "Equipment on/off",
                "TheEventLabel" to label
        ))

        super.onBackPressed()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, EngineActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Set up recent alarm button
        val brandProvider = Feature

        // The recent alarm button is only made visible here when the brand enables it; nothing in
        // this class hides it.
        if (brandProvider.current().hasRecentAlarm()) {
            findViewById<LinearLayout>(R.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }

        //Set up title
        setTitle2(translate(getString(R.string.voc_app_menu_keyOnOff)))
        showBackButton()

        //Start listening for bottom navigation callbacks and set initial page
        bottomNavigationViewModel.selectPage(HomePage.REPORT)
        observeDefaultPage(HomePage.REPORT)

        //Load initial screen
        if (savedInstanceState == null) {
            if (brandProvider.current().isBrandWithSlots()) {
                val fragment = ReportStepTwoFragment()
                ReportStepTwoFragment.newInstance(fragment, ReportType.Engine, DateTime.now(GregorianChronology.getInstance()), DateTime.now(GregorianChronology.getInstance()))
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.content_frame, fragment, "TAG_FRAGMENT_STEP_2")
                transaction.commit()
            } else {
                val fragment = ReportDateRangeFragment()
                ReportDateRangeFragment.newInstance(fragment, ReportType.Engine)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.content_frame, fragment, "TAG_FRAGMENT_STEP_1")
                transaction.commit()
            }
        }
    }
}
