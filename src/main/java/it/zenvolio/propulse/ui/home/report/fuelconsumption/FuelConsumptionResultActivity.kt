/*
 * Shows the fuel consumption result screen. onCreate reads a from/to DateTime and an icon index
 * from the launching intent, gives the action bar a white background and a close icon, and on a
 * fresh start adds a FuelConsumptionFragment built from those values. The companion's createIntent
 * writes the extras under the same keys that onCreate reads, so callers should build the intent
 * through it. The bottom navigation is set to the report page, just as in the first step.
 */
package it.zenvolio.propulse.ui.home.report.fuelconsumption

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import config.brand.BrandUtils
import config.brand.Feature
import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BottomNavigationActivity2
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology
import it.zenvolio.propulse.R as PropulseR

class FuelConsumptionResultActivity : BottomNavigationActivity2() {
    /**
     * These defaults span midnight today to now in the Gregorian chronology; onCreate overwrites
     * both with the intent's values.
     */
    private var fromDate: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()
    private var toDate: DateTime = DateTime.now(GregorianChronology.getInstance())
    /**
     * Passed to the fragment exactly as it stands here.
     */
    private var equipmentInfos: Array<EquipmentInfo> = emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the extra is missing; createIntent stores the caller's
        // selectedIndex under this key.
        val radioIcon = intent.getIntExtra(iconExtraKey, 0)
        bottomNavigationViewModel.selectPage(HomePage.REPORT)
        observeDefaultPage(HomePage.REPORT)
        if (BrandUtils.isEnabled(Feature.RECENT_ALARM.key))
            findViewById<LinearLayout>(PropulseR.id.btnNavigationRecentAlarm).visibility = View.VISIBLE
        // Joda DateTime is Serializable, so it travels as a serialized extra and is cast back
        // here; the cast relies on the extra having been put, as createIntent does.
        fromDate =
            intent.getSerializableExtra(fromExtraKey) as DateTime
        toDate =
            intent.getSerializableExtra(toExtraKey) as DateTime


        setTitle2(translate(resources.getString(R.string.voc_app_fuelConsumption)))

        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.app_background_white)))
        showBackButton(R.drawable.ic_close)

        // Skipping the add when state is restored keeps a single result fragment, which remains
        // findable under its fragmentTag.
        if (savedInstanceState == null) {
            FuelConsumptionFragment().also {
                FuelConsumptionFragment.newInstance(it, fromDate, toDate, equipmentInfos, radioIcon)
            }.let {
                supportFragmentManager.beginTransaction().run {
                    add(
                        R.id.content_frame,
                        it,
                        FuelConsumptionFragment.fragmentTag
                    )
                    commit()
                }
            }
        }

    }

    companion object {
        /**
         * Both writing the extras and reading them back go through these keys, and the getters
         * expose them to code outside the class.
         */
        private var fromExtraKey = "from"
        private var toExtraKey = "to"
        private var iconExtraKey = "RADIO_ICON"

        fun getFromExtraKey() = fromExtraKey
        fun getToExtraKey() = toExtraKey
        fun getIconExtraKey() = iconExtraKey

        fun createIntent(
            context: Context,
            from: DateTime,
            to: DateTime,
            selectedIndex: Int
        ): Intent =
            Intent(context, FuelConsumptionResultActivity::class.java).apply {
                // Example: createIntent(ctx, from, to, 2) stores "from", "to" and RADIO_ICON = 2,
                // and onCreate then gets radioIcon 2 along with both dates.
                putExtra(getFromExtraKey(), from)
                putExtra(getToExtraKey(), to)
                putExtra(getIconExtraKey(), selectedIndex)
            }
    }
}
