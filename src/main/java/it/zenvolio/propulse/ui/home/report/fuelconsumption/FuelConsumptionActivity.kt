/*
 * Runs the first step of the fuel consumption report. It marks the report page in the bottom
 * navigation and shows the recent-alarm button when the brand enables it. On a fresh start it adds
 * a date range fragment, set up for ReportType.FuelConsumption, to the content frame.
 */
package it.zenvolio.propulse.ui.home.report.fuelconsumption

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import config.brand.BrandUtils
import config.brand.Feature
import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import it.zenvolio.propulse.ui.home.report.ReportType
import it.zenvolio.propulse.ui.home.report.equipment.ReportDateRangeFragment
import it.zenvolio.propulse.R as PropulseR

class FuelConsumptionActivity : BottomNavigationActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The button is made visible only when the feature is enabled; otherwise it keeps whatever
        // visibility the layout gives it.
        if (BrandUtils.isEnabled(Feature.RECENT_ALARM.key)) {
            findViewById<LinearLayout>(PropulseR.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }
        setTitle2(translate(getString(R.string.voc_app_fuelConsumption)))
        showBackButton()
        bottomNavigationViewModel.selectPage(HomePage.REPORT)
        observeDefaultPage(HomePage.REPORT)
        // The fragment is added only when there is no saved state, because on recreation the
        // fragment manager restores the fragment it already holds, and adding again would stack a
        // second copy.
        if (savedInstanceState == null) {
            ReportDateRangeFragment().also {
                // The fragment is constructed first and handed to newInstance along with the
                // report type, and that same instance is what gets added below.
                ReportDateRangeFragment.newInstance(it, ReportType.FuelConsumption)
            }.let {
                supportFragmentManager.beginTransaction().run {
                    add(
                        R.id.content_frame,
                        it,
                        "TAG_FRAGMENT_STEP_1"
                    )
                    commit()
                }
            }
        }
    }

    companion object {
        /**
         * The intent carries no extras.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, FuelConsumptionActivity::class.java)
    }
}
