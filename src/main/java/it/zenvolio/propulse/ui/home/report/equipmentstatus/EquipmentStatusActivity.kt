/*
 * Opens the equipment status report flow under the report tab of the bottom navigation, beginning
 * with a date range step. On back press it logs a report analytics event whose label depends on
 * how many back stack entries the fragment manager holds, and then hands off to the base class.
 * The recent alarm button is shown only when the current feature is supported.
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
import it.zenvolio.propulse.ui.home.report.ReportType
import it.zenvolio.propulse.ui.home.report.equipment.ReportDateRangeFragment

class EquipmentStatusActivity : BottomNavigationActivity2() {

    override fun onBackPressed() {
        val backStack = supportFragmentManager.backStackEntryCount

        // The label follows the back stack depth. A count of 1 sends the user back to the date
        // step, 2 back to the fleet step, and any other count, including 0 for the first fragment,
        // which is added without a back stack entry, back to the list.
        val label = when (backStack) {
            1 -> AnalyticsTracker.reportBackToDate("Equipment status")
            2 -> AnalyticsTracker.reportBackToFleet("Equipment status")
            else -> AnalyticsTracker.reportBackToList("Equipment status")
        }

        analytics.trackEvent("Report", mapOf(
                "TheEventAction" to "Equipment status",
                "TheEventLabel" to label)
        )

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isSupported(Feature.current())) {
            findViewById<LinearLayout>(it.zenvolio.propulse.R.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }

        setToolbarTitle(translate(getString(R.string.voc_app_equipmentUtilization)))

        showBackButton()
        observeDefaultPage(HomePage.REPORT)

        // After recreation the fragment manager restores the existing fragment, so the first step
        // is added only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {

            val fragment = ReportDateRangeFragment().apply {
                // newInstance is given the fragment that was just constructed, along with the
                // report type.
                ReportDateRangeFragment.newInstance(this, ReportType.EquipmentStatus)
            }

            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, "TAG_FRAGMENT_STEP_1")
                    .commit()
        }

    }


    companion object {

        fun createIntent(context: Context): Intent = Intent(context, EquipmentStatusActivity::class.java)

    }
}
