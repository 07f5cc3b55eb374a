/*
 * Hosts the first step of the alarm report flow. It sets the toolbar, selects the Report tab of
 * the bottom navigation and, on a fresh start, adds a date-range fragment set up for alarms. Back
 * presses are logged to analytics, with a label chosen by back-stack depth, before normal back
 * handling runs.
 */
package it.zenvolio.propulse.ui.home.report.alarms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import config.brand.Feature
import config.brand.isRecentAlarmEnabled
import it.zenvolio.propulse.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import it.zenvolio.propulse.ui.home.report.ReportType
import it.zenvolio.propulse.ui.home.report.equipment.ReportDateRangeFragment

class AlarmActivity : BottomNavigationActivity2() {

    companion object Navigator {
        fun newIntent(context: Context) = Intent(context, AlarmActivity::class.java)
    }

    override fun onBackPressed() {
        // The analytics label depends on how many screens of the flow are on the back stack
        var category = when (supportFragmentManager.backStackEntryCount) {
            // One entry gives the reportBackToDate label and two entries give reportBackToFleet.
            // Zero, three or more entries fall through to reportBackToList.
            1 -> AnalyticsTracker.reportBackToDate("Events")
            2 -> AnalyticsTracker.reportBackToFleet("Events")
            else -> AnalyticsTracker.reportBackToList("Events")


        }

        analytics.trackEvent(
            "Report",
            hashMapOf("TheEventAction" to "Events", "TheEventLabel" to category)
        )

        super.onBackPressed()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The recent-alarm button is shown only when the current brand enables that feature.
        // Otherwise its layout visibility is left unchanged.
        if (isRecentAlarmEnabled(Feature.current())) {
            findViewById<LinearLayout>(R.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }

        setToolbarTitle(translate(getString(R.string.voc_app_mobile_reportAlarms)))
        showBackButton()

        bottomNavigationViewModel.selectPage(HomePage.REPORT)
        observeDefaultPage(HomePage.REPORT)

        // This is skipped on recreation because the fragment manager restores the tagged fragment,
        // and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val alarmFragment =
                ReportDateRangeFragment()
            // The return value is not used, and alarmFragment itself is the instance added below.
            ReportDateRangeFragment.newInstance(alarmFragment, ReportType.Alarm)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_frame, alarmFragment, "TAG_FRAGMENT_STEP_1")
            transaction.commit()
        }
    }
}
