/*
 * Shows the machine parameters result screen inside the bottom-navigation shell with REPORT
 * selected. It hosts MachineParametersFragment, adding it only on first creation. The action bar
 * gets a close icon and a white background. Back presses are tracked under the "Report" event with
 * the back-to-date label before normal back handling.
 */
package it.zenvolio.propulse.ui.home.report.machine

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import config.brand.BrandUtils
import config.brand.Feature
import it.zenvolio.propulse.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2

class MachineResultActivity : BottomNavigationActivity2() {

    override fun onBackPressed() {
        // Unlike MachineActivity, the label here is fixed and does not depend on back stack depth.
        analytics.trackEvent(
            "Report",
            mapOf(
                "TheEventAction" to "Machine parameters",
                "TheEventLabel" to AnalyticsTracker.reportBackToDate("Machine parameters")
            )
        )
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle2(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_machineParameters)))

        // The recent-alarm navigation button appears only when the brand enables that feature.
        if (BrandUtils.isEnabled(Feature.RECENT_ALARM.key)) {
            findViewById<LinearLayout>(R.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }
        // A close icon replaces the usual back arrow.
        showBackButton(R.drawable.ic_close)
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    this,
                    R.color.app_background_white
                )
            )
        )

        bottomNavigationViewModel.selectPage(HomePage.REPORT).also {
            observeDefaultPage(HomePage.REPORT)
        }

        // Skipped after recreation because the fragment manager restores the existing fragment
        // under the same tag, which keeps two copies out of content_frame.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.content_frame,
                    MachineParametersFragment(),
                    MachineParametersFragment.getTag()
                )
            }.commit()
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, MachineResultActivity::class.java)
    }
}
