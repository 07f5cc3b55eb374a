/*
 * Hosts the equipment assignment screen: it shows an AssignFleetFragment in the content frame and
 * passes selection events from FleetSelectionViewModel into the activity result. The result starts
 * as canceled in onCreate. It becomes RESULT_OK, with an empty intent, only when the view model
 * reports a set result, and the activity then finishes.
 */
package it.zenvolio.propulse.ui.creategeofencename

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observe
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.geofence.GeofenceViewModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel

class AssignEquipmentActivity : ToolbarActivity() {

    lateinit var equipments: Array<EquipmentInfoUiModel>

    private lateinit var fleetViewModel: FleetSelectionViewModel

    companion object IntentFactory {
        private var extraEquipmentsKey = "EXTRA_EQUIPMENTS"

        fun createIntent(context: Context) = Intent(context, AssignEquipmentActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fleetViewModel = ViewModelProviders.of(this, viewModelFactory).get(FleetSelectionViewModel::class.java)
        val route = ViewModelProviders.of(this, viewModelFactory).get(GeofenceViewModel::class.java)
        // Equipment comes from a serializable list extra when present; otherwise the array is
        // empty.
        equipments = (if (intent?.hasExtra(extraEquipmentsKey) == true)
            intent?.getSerializableExtra(extraEquipmentsKey) as List<EquipmentInfoUiModel>
        else emptyList()).toTypedArray()
        setToolbarTitle(translate(getString(R.string.voc_app_mobile_assignEquipment)))
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.app_background_white)))
        supportFragmentManager.beginTransaction().replace(
                R.id.content_frame,
                AssignFleetFragment().also { AssignFleetFragment.newInstance(it, if(equipments.isNotEmpty()) equipments else arrayOf()) }
        ).commit()

        fleetViewModel.loadSelectedItems()

        // Each emitted selection replaces the current one, because the selection is cleared before
        // the new items are added.
        observe(fleetViewModel.getSelectedItem(), {
            fleetViewModel.clearSelection()
            fleetViewModel.addItems(it)
        })

        // Default result, so leaving the screen without a set result reports cancellation.
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onResume() {
        super.onResume()
        observe(fleetViewModel.getSetResult(), {
            val resultIntent = Intent()
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        })
        observe(fleetViewModel.getClearResult(), {
            // A true clear flag is reset right after it is seen.
            if (it) fleetViewModel.resetClearResult()
        })
    }
}
