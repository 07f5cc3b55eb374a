/*
 * Shows the history result screen. It reads the from/to DateTime extras and falls back to the
 * current time when one is missing. It sets a close icon and a white action bar, and on a fresh
 * start adds a HistoryResultFragment with the dates. Each back press logs a fixed back-to-date
 * label first. Unlike the fuel result, it extends ToolbarActivity and does not set up any bottom
 * navigation page.
 */
package it.zenvolio.propulse.ui.home.report.history

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.topcontierra.kis.R
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology

class HistoryResultActivity : ToolbarActivity() {
    /**
     * These defaults are overwritten in onCreate, which uses the extra or DateTime.now().
     */
    private var fromDate: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
    private var toDate: DateTime = DateTime.now(GregorianChronology.getInstance())
    /**
     * Passed to the fragment exactly as it stands here.
     */
    private var equipmentInfos: Array<EquipmentInfo> = emptyArray()
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Each extra is read twice, once for the null check and once for the cast; when it is
        // absent the value becomes DateTime.now(), so an intent with no extras gives a range from
        // now to now.
        fromDate =
            if (intent.getSerializableExtra(fromExtraKey) != null)
                intent.getSerializableExtra(fromExtraKey) as DateTime
            else (DateTime.now())
        toDate =
            if (intent.getSerializableExtra(toExtraKey) != null)
                intent.getSerializableExtra(toExtraKey) as DateTime
            else (DateTime.now())

        showBackButton(R.drawable.ic_close)
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    this,
                    R.color.app_background_white
                )
            )
        )
        // Skipping the add on recreation keeps just one result fragment, which remains findable
        // under tagKey.
        if (savedInstanceState == null) {
            HistoryResultFragment().also {
                HistoryResultFragment.newInstance(
                    it,
                    fromDate,
                    toDate,
                    equipmentInfos
                )
            }.let {
                supportFragmentManager.beginTransaction().run {
                    add(
                        R.id.content_frame,
                        it,
                        HistoryResultFragment.tagKey
                    )
                    commit()
                }
            }
        }

    }

    // Handle the back button track

    override fun onBackPressed() {

        // The label is the same whatever the back stack depth, unlike HistoryActivity, which picks
        // it by depth.
        val prev = AnalyticsTracker.reportBackToDate("History")

        analytics.trackEvent(
            eventCategory = "Report",
            params = mapOf(
                "TheEventAction" to "History",
                "TheEventLabel" to prev
            )
        )
        super.onBackPressed()

    }


    companion object {
        /**
         * These strings match the fuel result's keys, but they are separate fields used only
         * through this class's getters.
         */
        private var fromExtraKey = "from"
        private var toExtraKey = "to"

        fun getFromExtraKey() = fromExtraKey
        fun getToExtraKey() = toExtraKey


        /**
         * Both dates are always written, so an intent built here never reaches the DateTime.now()
         * fallback.
         */
        fun createIntent(context: Context, from: DateTime, to: DateTime): Intent =
            Intent(context, HistoryResultActivity::class.java).apply {
                putExtra(getFromExtraKey(), from)
                putExtra(getToExtraKey(), to)
            }
    }
}
