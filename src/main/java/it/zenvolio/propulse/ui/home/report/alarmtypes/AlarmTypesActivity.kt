/*
 * Hosts the alarm type filter screen under a toolbar styled per brand. A caller builds the intent
 * with createIntent and the ids that start out checked. The activity passes those ids to
 * AlarmTypesFragment, which later sets the result. The caller then reads the chosen AlarmType
 * objects back with getSelectedAlarmTypes.
 */
package it.zenvolio.propulse.ui.home.report.alarmtypes

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.topcontierra.kis.R
import config.brand.Feature
import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity

class AlarmTypesActivity : ToolbarActivity() {

    companion object {

        private var selectedTypesExtraKey = "EXTRA_SELECTED_TYPES"

        /**
         * The ids go in as a string array, but the result comes back as a serializable list of
         * AlarmType. The fragment writes it under its own key, which holds the same string.
         */
        fun getSelectedAlarmTypes(result: Intent): ArrayList<AlarmType> {
            return result.getSerializableExtra(getExtraKey()) as ArrayList<AlarmType>
        }

        fun createIntent(context: Context, selectedTypes: Array<String>): Intent {
            val intent = Intent(context, AlarmTypesActivity::class.java)
            intent.putExtra(getExtraKey(), selectedTypes)
            return intent
        }

        fun getExtraKey() = selectedTypesExtraKey

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(translate(getString(R.string.voc_app_fleetNavigator_filterBy)))

        // For BOMAG the toolbar has a white background, a dark back arrow and a black title. Every
        // other brand gets the primary color, a white arrow and a white title.
        if (Feature.current() == Feature.BOMAG) {
            getToolbar().setBackgroundColor(resources.getColor(R.color.app_background_white))
            showBackButton(R.drawable.ic_arrow_back)
            (getToolbarTitle() as? TextView)?.setTextColor(Color.BLACK)

        } else { //DEFAULT
            getToolbar().setBackgroundColor(resources.getColor(R.color.colorPrimary))
            showBackButton(R.drawable.ic_arrow_back_white)
            (getToolbarTitle() as? TextView)?.setTextColor(Color.WHITE)

        }

        // After recreation the fragment manager restores the fragment it already holds, so a new
        // one is added only on the first creation.
        if (savedInstanceState == null) {
            val fragment = AlarmTypesFragment()
            // newInstance sets the arguments on the fragment passed in. A missing extra becomes an
            // empty array, so nothing starts checked.
            AlarmTypesFragment.newInstance(
                fragment,
                intent.getStringArrayExtra(selectedTypesExtraKey)?.map { it.toString() }?.toTypedArray() ?: arrayOf()
            )
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_frame, fragment, AlarmTypesFragment.getFragmentTag())
            transaction.commit()
        }
    }

}
