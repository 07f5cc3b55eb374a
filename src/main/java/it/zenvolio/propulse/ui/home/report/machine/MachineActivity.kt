/*
 * Hosts the machine-parameters step of the report flow inside the bottom-navigation shell, with
 * the REPORT page selected. On first creation it adds a ReportStepTwoFragment set up for
 * ReportType.Machine, passing the current time as both timestamps. The recent-alarm navigation
 * button is shown only when the brand enables that feature. Back presses are sent to analytics
 * under the "Report" event before the normal back handling runs. The event label depends on the
 * fragment back stack at that moment.
 */
package it.zenvolio.propulse.ui.home.report.machine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import config.brand.BrandUtils
import config.brand.Feature
import it.zenvolio.propulse.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import it.zenvolio.propulse.ui.home.report.ReportType
import it.zenvolio.propulse.ui.home.report.equipment.ReportStepTwoFragment
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class MachineActivity : BottomNavigationActivity2() {


    /**
     * The label is chosen by back stack depth: exactly one entry gives the back-to-equipment
     * label, while zero or two or more give the back-to-fleet label.
     */
    override fun onBackPressed() {

        val backPressedEventAction = "Machine parameters"

        val backPressedEventLabel =
            if (supportFragmentManager.backStackEntryCount == 1) AnalyticsTracker.reportBackToEquipment(
                backPressedEventAction
            ) else AnalyticsTracker.reportBackToFleet(backPressedEventAction)

        analytics.trackEvent(
            "Report",
            mapOf("TheEventAction" to backPressedEventAction, "TheEventLabel" to backPressedEventLabel)
        )

        // Tracking runs first, so the back stack count above reflects the state before this press
        // pops anything.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle2(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_machineParameters)))
        setAnimateOnBack(true)

        // The page is selected before observeDefaultPage starts watching for REPORT.
        bottomNavigationViewModel.selectPage(HomePage.REPORT).also {
            observeDefaultPage(HomePage.REPORT)
        }

        if (BrandUtils.isEnabled(Feature.RECENT_ALARM.key)) {
            findViewById<LinearLayout>(R.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it only when there is no saved state keeps a second copy out of content_frame.
        if (savedInstanceState == null) {
            val fragment = ReportStepTwoFragment()
            // newInstance is given the fragment already built above, so that instance is the one
            // added below; both DateTime arguments are the same current instant in the Gregorian
            // chronology.
            ReportStepTwoFragment.newInstance(
                fragment,
                ReportType.Machine,
                DateTime.now(GregorianChronology.getInstance()),
                DateTime.now(GregorianChronology.getInstance())
            )

            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.content_frame,
                    fragment,
                    "TAG_FRAGMENT_STEP_2"
                )
            }.commit()
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, MachineActivity::class.java)
    }
}
