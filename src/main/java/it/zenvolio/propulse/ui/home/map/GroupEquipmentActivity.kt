/*
 * Lists the equipment of one map group and returns the item the user taps to the caller.
 * createIntent stores the list as an extra, and onCreate reads it back into an EquipmentAdapter. A
 * tap sets RESULT_OK with the chosen EquipmentUiModel and closes the screen; leaving any other way
 * returns RESULT_CANCELED.
 */
package it.zenvolio.propulse.ui.home.map

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.EquipmentUiModel
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import kotlinx.android.synthetic.main.activity_group_equipment.*

class GroupEquipmentActivity : ToolbarActivity() {

    companion object {
        fun createIntent(context: Context, equipment: List<EquipmentUiModel>): Intent {
            val intent = Intent(context, GroupEquipmentActivity::class.java)
            // The list is copied into an ArrayList so it can be stored as a Serializable extra.
            // The key must match the one read in onCreate.
            intent.putExtra("EXTRA_EQUIPMENT", ArrayList(equipment))
            return intent
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentFrameLayout = findViewById<FrameLayout>(it.zenvolio.propulse.R.id.content_frame)

        val parent = contentFrameLayout
        // The screen's layout goes into the toolbar base activity's content_frame instead of
        // through setContentView. The rv view from the synthetic import only resolves after this
        // addView.
        parent.addView(LayoutInflater.from(this).inflate(R.layout.activity_group_equipment, null, false))
        setupToolbar()
        setToolbarTitle(Vocabulary.getTranslation(this, getString(R.string.voc_app_fleetNavigator_equipment)))
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.color_light_grey)))

        // A missing extra yields an empty list rather than a cast of null.
        val equipmentList = if (intent.getSerializableExtra("EXTRA_EQUIPMENT") != null) intent.getSerializableExtra("EXTRA_EQUIPMENT")
                as List<EquipmentUiModel> else listOf()
        val adapter = EquipmentAdapter()
        with(rv) {
            layoutManager = LinearLayoutManager(this@GroupEquipmentActivity)
            addItemDecoration(DividerItemDecoration(this@GroupEquipmentActivity, DividerItemDecoration.VERTICAL))
            this.adapter = adapter
        }
        adapter.items = equipmentList
        // Set before any tap, so backing out without choosing reports a cancel.
        setResult(Activity.RESULT_CANCELED)
        // The whole EquipmentUiModel, not an id, goes under EXTRA_EQUIPMENT_ID.
        // MapFragment.onActivityResult casts it back to EquipmentUiModel.
        adapter.onItemClick = {
            val intent = Intent()
            intent.putExtra("EXTRA_EQUIPMENT_ID", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
