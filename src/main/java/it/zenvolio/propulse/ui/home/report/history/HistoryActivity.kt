/*
 * Runs the first step of the history report. Like the fuel consumption step, it marks the report
 * page in the bottom navigation, shows the recent-alarm button when the brand enables it, and adds
 * a date range fragment set up for ReportType.History. It also logs an analytics event on every
 * back press, choosing the label from how deep the fragment back stack is.
 */
package it.zenvolio.propulse.ui.home.report.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import config.brand.BrandUtils
import config.brand.Feature
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import it.zenvolio.propulse.ui.home.report.ReportType
import it.zenvolio.propulse.ui.home.report.equipment.ReportDateRangeFragment
import it.zenvolio.propulse.R as PropulseR

class HistoryActivity : BottomNavigationActivity2() {

    // Handle the back button track

    override fun onBackPressed() {

        // The label depends on the depth before the pop: 1 gives the select-more label, 2 gives
        // back-to-equipment, and any other count, including 0, gives back-to-fleet.
        val prev = when (supportFragmentManager.backStackEntryCount) {
            1 -> AnalyticsTracker.eventsSelectMore("History")
            2 -> AnalyticsTracker.reportBackToEquipment("History")
            else -> AnalyticsTracker.reportBackToFleet("History")
        }

        // The event is sent under category "Report" with action "History", and it goes out before
        // super.onBackPressed so the depth it describes is the one the user left.
        analytics.trackEvent(
            eventCategory = "Report",
            params = mapOf(
                "TheEventAction" to "History",
                "TheEventLabel" to prev
            )
        )
        // Super then pops a back stack entry or, if there is none, finishes the activity.
        super.onBackPressed()

    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        if (BrandUtils.isEnabled(Feature.RECENT_ALARM.key)) {
            findViewById<LinearLayout>(PropulseR.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }
        setTitle2(translate(getString(R.string.voc_app_mobile_report_history)))
        showBackButton()
        bottomNavigationViewModel.selectPage(HomePage.REPORT)
        observeDefaultPage(HomePage.REPORT)

        // Adding only on a fresh start avoids putting a second step-one fragment over the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            ReportDateRangeFragment()
                .also {
                    ReportDateRangeFragment.newInstance(
                        it,
                        ReportType.History
                    )
                }
                .let {
                    supportFragmentManager.beginTransaction().run {
                        add(R.id.content_frame, it, "TAG_FRAGMENT_STEP_1")
                        commit()
                    }
                }
        }

    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, HistoryActivity::class.java)
    }
}
