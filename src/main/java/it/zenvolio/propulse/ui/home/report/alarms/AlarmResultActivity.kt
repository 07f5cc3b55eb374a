/*
 * Shows alarm results for a date range carried in the launching intent, hosting a results fragment
 * under the Report tab. newIntent stores both DateTime bounds as extras under "from" and "to", and
 * onCreate reads them back before building the fragment, so both extras must be present for the
 * non-null casts to succeed. A fleet-selection view model tied to this activity is read on
 * creation and cleared on final destruction.
 */
package it.zenvolio.propulse.ui.home.report.alarms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import config.brand.Feature
import config.brand.isRecentAlarmEnabled
import it.zenvolio.propulse.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class AlarmResultActivity : BottomNavigationActivity2() {

    companion object Navigator {
        fun newIntent(context: Context, from: DateTime, to: DateTime): Intent {
            val intent = Intent(context, AlarmResultActivity::class.java)
            // DateTime is Serializable, so the Serializable overload of putExtra stores it, and
            // getSerializableExtra reads it back in onCreate.
            intent.putExtra("from", from)
            intent.putExtra("to", to)
            return intent
        }
    }

    /**
     * These defaults, from the start of today to now, are overwritten in onCreate by the intent
     * extras.
     */
    private var fromDate = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
    private var toDate = DateTime.now(GregorianChronology.getInstance())
    lateinit var fleetViewModel : FleetSelectionViewModel
    override fun onBackPressed() {

        // The label is fixed here, whatever the back-stack depth.
        analytics.trackEvent(
            "Report",
            hashMapOf("TheEventAction" to "Events", "TheEventLabel" to AnalyticsTracker.reportBackToEquipment("Events"))
        )

        super.onBackPressed()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromDate = intent.getSerializableExtra("from") as DateTime
        toDate = intent.getSerializableExtra("to") as DateTime
        // Obtained through the activity's factory and scoped to this activity, so the same
        // instance survives configuration changes.
        fleetViewModel = ViewModelProviders.of(this,viewModelFactory).get(FleetSelectionViewModel::class.java)
        // Logs the number of selected equipments at error level.
        Log.e("AlarmResultActivity",fleetViewModel.getSelectedEquipmentsArray().size.toString())


        if (isRecentAlarmEnabled(Feature.current())) {
            findViewById<LinearLayout>(R.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        }

        setToolbarTitle(translate(getString(R.string.voc_app_mobile_reportAlarms)))
        // Uses a close icon in place of the default back arrow.
        showBackButton(R.drawable.ic_close)

        bottomNavigationViewModel.selectPage(HomePage.REPORT)
        observeDefaultPage(HomePage.REPORT)

        // Only on the first creation, because after recreation the fragment manager restores the
        // tagged fragment.
        if (savedInstanceState == null) {
            val fragment =
                AlarmResultsFragment()
            // The fragment receives the range and the REPORT alarm type as arguments before it is
            // added.
            AlarmResultsFragment.factory.setArguments(
                fragment,
                fromDate,
                toDate,
                AlarmTabFragment.AlarmType2.REPORT
            )


            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_frame, fragment, "TAG_FRAGMENT_ALARM_TABS")
            transaction.commit()
        }
    }

    /**
     * The selection and the stored result are reset when this activity is destroyed, except
     * on configuration changes, because fleetViewModel is scoped to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) {
            fleetViewModel.clearSelectedItem()
            fleetViewModel.resetSetResult()
        }
    }
}
