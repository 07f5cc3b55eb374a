/*
 * Shows a screen where a stored area's name, notes and size can be reviewed and edited, then saved
 * through the view model. onCreate puts the layout into the toolbar frame, wires the listeners and
 * observes three view model streams: the loaded area, the edit result and the locked flag. It then
 * asks the view model to load the area whose id came in the launch intent. The area and its
 * geofence shape live in two fields that both the map editor's result and the continue button
 * update. The size is always read back from the inputs, and back navigation asks before dropping
 * unsaved changes.
 */
package it.zenvolio.propulse.ui.area_measurement.edit

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.topcontierra.kis.R as AppR
import app.ui.observe.observe
import app.ui.observe.observeResource
import app.view.clicks
import it.zenvolio.propulse.extensions.afterTextChanged
import it.zenvolio.propulse.R
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import it.zenvolio.propulse.core.model.toEntity
import it.zenvolio.propulse.core.model.toGeofenceShape
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.calendar.dialog.NganSpinnerDialog
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.entity.AreaThai
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.entity.isThaiArea
import it.zenvolio.propulse.extensions.addAreaInputFilter
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.toTwoDecimalDoubleArea
import it.zenvolio.propulse.extensions.toTwoDecimalsString
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.VocabularyButton
import it.zenvolio.propulse.ui.common.VocabularyEditText
import it.zenvolio.propulse.ui.common.VocabularyTextView
import timber.log.Timber
import java.util.Locale

class EditAreaRecapActivity : ToolbarActivity(),
        NganSpinnerDialog.ValueListener {

    /**
     * Passed to navigator.openEditAreaForResult and matched in onActivityResult, where a parameter
     * of the same name hides it, so that method reads it as this.requestCode.
     */
    private val requestCode = 1000

    /**
     * Null until areaUiState delivers the first area. It is set only through setArea, together
     * with shape.
     */
    private var area: AreaDetail? = null
    /**
     * Kept apart from area.shape so onBackPressed can spot a shape returned by the map editor, and
     * the continue button can copy it into area.
     */
    private var shape: GeofenceShape? = null
    /**
     * Holds the ngan dialog while it is open; set back to null once a value is picked.
     */
    private var nganDialog: NganSpinnerDialog? = null
    /**
     * Last position reported by the ngan dialog. It is handed to the next dialog, so reopening
     * starts from that choice.
     */
    private var unitId: Int? = null

    private val viewModel: AreaEditViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[AreaEditViewModel::class.java]
    }

    /**
     * Null when the extra is missing; callers then pass an empty id to the view model.
     */
    private val areaId: String? by lazy { intent.getStringExtra(ARG_AREA_ID) }
    /**
     * Lock state from the launch intent, applied in onCreate before the view model's isLocked
     * stream first emits.
     */
    private val initialLockedValue: Boolean by lazy { intent.getBooleanExtra(ARG_IS_LOCKED, false) }

    companion object {
        private const val ARG_AREA_ID = "areaId"
        private const val ARG_IS_LOCKED = "isLocked"

        fun newIntent(context: Context, areaId: String, isLocked: Boolean) =
            Intent(context, EditAreaRecapActivity::class.java).apply {
                putExtra(ARG_AREA_ID, areaId)
                putExtra(ARG_IS_LOCKED, isLocked)
            }
    }

    /**
     * For a Thai area the size is rai plus ngan / 4; for example rai 2 and ngan 1.5 give 2.375.
     * Any other unit reads the single number field. Empty or unparsable text counts as 0.0.
     */
    private fun computeAreaSize(): Double {
        // The local copy lets the compiler smart-cast the mutable field inside the when.
        val area = area
        return when {
            area != null && area.isThaiArea() -> {

                val rai = findViewById<AppCompatEditText>(R.id.rai_unit_tv).text.toString().toDoubleOrNull() ?: 0.0
                val ngan = findViewById<AppCompatEditText>(R.id.ngan_tv).text.toString().toDoubleOrNull() ?: 0.0

                rai + (ngan / 4)
            }
            else -> {
                findViewById<AppCompatEditText>(R.id.other_unit_tv).text.toString().toDoubleOrNull() ?: 0.0
            }
        }
    }

    // returns the ngan dialog
    private fun createNganDialog(): NganSpinnerDialog {
        // Opens on the value currently in the ngan field, or 0.0 when that field is empty.
        val dialog = NganSpinnerDialog.newInstance(
            findViewById<AppCompatEditText>(R.id.ngan_tv).text.toString().run {
                if (isNotEmpty()) {
                    toDouble()
                } else {
                    0.0
                }
            },
            unitId
        )
        // This activity receives the dialog's picked value and position through onValueSelected
        // and onPositionSelected.
        dialog.setValueListener(this)
        return dialog
    }

    /**
     * Replacing the area also resets shape from it, so a shape returned by the editor but not yet
     * saved is dropped.
     */
    private fun setArea(area: AreaDetail?) {
        this.area = area
        this.shape = area?.shape
    }

    private fun showThaiArea(area: AreaThai) {
        val rai = area.RAI
        val ngan = area.Ngan
        when {
            // Shows ngan clamped to the range 0.00 to 3.90: 0.05 shows as 0.00, 3.95 as 3.90, and
            // 2.5 is formatted with two decimals.
            ngan < 0.1 -> findViewById<AppCompatEditText>(R.id.ngan_tv).setText("0.00")
            ngan > 3.9 -> findViewById<AppCompatEditText>(R.id.ngan_tv).setText("3.90")
            ngan in 0.1..3.9 -> findViewById<AppCompatEditText>(R.id.ngan_tv).setText(
                ngan.toTwoDecimalsString(false)
            )
        }

        findViewById<AppCompatEditText>(R.id.rai_unit_tv).setText(rai.toString())

        // Size is recomputed from the fields just filled, so the clamped display values match
        // area.size. Without this, onBackPressed would count the clamping as an unsaved change.
        this.area?.size = computeAreaSize()
    }

    /**
     * Formats the number through toTwoDecimalDoubleArea and shows the translated unit label; a
     * missing unit translates an empty label.
     */
    private fun showOtherUnit(number: Double?, areaUnit: AreaUnit?) {
        findViewById<AppCompatEditText>(R.id.other_unit_tv).setText(
            (number?.toTwoDecimalDoubleArea()).toString()
        )
        findViewById<VocabularyTextView>(R.id.other_unit_label).text = translate(areaUnit?.label ?: "")
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; only the yes button runs okListener.
     */
    private fun showDiscardDialog(okListener: () -> Unit) {
        val title = Vocabulary.getTranslation(this, getString(AppR.string.voc_app_mobile_am_editDiscardAlertTitle))
        val message = Vocabulary.getTranslation(this, getString(AppR.string.voc_app_mobile_am_editDiscardAlertMessage))
        val okText = Vocabulary.getTranslation(this, getString(AppR.string.voc_app_yes))
        val cancelText = Vocabulary.getTranslation(this, getString(AppR.string.voc_app_no))
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(okText) { dialog, _ ->
                dialog.dismiss()
                okListener.invoke()
            }
            .setNegativeButton(cancelText) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Exactly one of the two containers is visible: rai/ngan when value is true, the single-unit
     * field otherwise.
     */
    private fun setRaiNganVisible(value: Boolean) {
        findViewById<ConstraintLayout>(R.id.rain_ngan_container).visibility = if (value) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.other_unit_container).visibility = if (value) View.GONE else View.VISIBLE
    }

    /**
     * The message is filled with the area name. Pressing OK closes this screen.
     */
    private fun showAreaUpdateDialog(name: String) {
        val title = Vocabulary.getTranslation(this, getString(AppR.string.voc_app_mobile_am_areaUpdateTitle))
        val message = Vocabulary.getTranslation(this, getString(AppR.string.voc_app_mobile_am_areaUpdateMessage), *arrayOf(name))
        val okText = Vocabulary.getTranslation(this, getString(AppR.string.voc_app_ok))
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(okText) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .create()
            .show()
    }

    /**
     * Locking disables the three size inputs and hides the map edit button; name and notes stay
     * editable.
     */
    private fun setFieldsLocked(locked: Boolean) {
        Timber.d("area is locked: $locked")
        findViewById<AppCompatEditText>(R.id.rai_unit_tv).isEnabled = !locked
        findViewById<AppCompatEditText>(R.id.ngan_tv).isEnabled = !locked
        findViewById<AppCompatEditText>(R.id.other_unit_tv).isEnabled = !locked
        findViewById<LinearLayout>(R.id.btn_edit_area).visibility = if (!locked) View.VISIBLE else View.GONE
    }

    /**
     * Writes the picked ngan back into the field and drops the dialog reference, so the next click
     * builds a fresh dialog.
     */
    override fun onValueSelected(value: Double) {
        findViewById<AppCompatEditText>(R.id.ngan_tv).setText(value.toTwoDecimalsString(false))
        nganDialog?.dismiss()
        nganDialog = null
    }

    override fun onPositionSelected(position: Int) {
        unitId = position
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on this screen's editor request when it returns RESULT_OK with data.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            data.getSerializableExtra("area")?.let {
                println(it)

                // A Thai unit is shown as rai and ngan; any other unit is shown as a single number
                // with its label.
                if (it is EditableMeasurementArea) {
                    val areaUnit = it.areaUnit
                    if (areaUnit != null && areaUnit.isThaiArea()) {
                        //show rai and ngan
                        setRaiNganVisible(true)

                        showThaiArea(it.areaConvert!!.toAreaThai())
                    } else {
                        setRaiNganVisible(false)
                        // show other
                        showOtherUnit(it.areaConvert?.number, it.areaUnit)
                    }
                    // update values and shape
                    area!!.apply {
                        size = it.areaConvert!!.number
                        unit = it.areaConvert!!.unit
                    }
                    shape = it.polygon.toGeofenceShape()
                }
            }
        }
    }

    /**
     * Leaving without a prompt needs name, notes, computed size and held shape all to match area.
     * While area is still null the name check cannot match, so the discard dialog is shown.
     */
    override fun onBackPressed() {
        val canGoBack = area?.name == findViewById<VocabularyEditText>(R.id.input_name).text.toString() &&
                area?.note == findViewById<VocabularyEditText>(R.id.input_notes).text.toString() &&
                area?.size == computeAreaSize() &&
                area?.shape == shape

        if (!canGoBack) {
            showDiscardDialog {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // inflate content
        findViewById<FrameLayout>(R.id.content_frame).addView(
            LayoutInflater.from(this).inflate(AppR.layout.activity_edit_area_recap, null, false)
        )

        // customize toolbar
        setToolbarTitle(translate(getString(AppR.string.voc_app_mobile_am_optionEdit)))
        showBackButton()

        // configure locked status
        setFieldsLocked(initialLockedValue)

        // add input filter to other unit edittext
        findViewById<AppCompatEditText>(R.id.other_unit_tv).addAreaInputFilter()

        // listen to changes in name to disable/enable continue button
        findViewById<VocabularyEditText>(R.id.input_name).afterTextChanged {
            // Continue is enabled only while the name is not empty.
            findViewById<VocabularyButton>(R.id.btn_continue).isEnabled = it.isNotEmpty()
        }

        // listen to clicks to show ngan selection dialog
        findViewById<AppCompatEditText>(R.id.ngan_tv).clicks {
            // Each click builds a new dialog seeded with the current ngan text and the last picked
            // position.
            nganDialog = createNganDialog()
            nganDialog?.show(supportFragmentManager, "NganSelectionDialog")
        }

        // Observers are registered before loadAreaDetail so the first load result is caught.
        viewModel.run {
            // listen for model loading updates
            observe(areaUiState, onSuccess = {
                // update d.o.m
                setArea(it.toEntity())
                // show area name and notes
                setToolbarTitle("${translate(getString(AppR.string.voc_app_mobile_am_optionEdit))} ${it.name}")
                findViewById<VocabularyEditText>(R.id.input_name).setText(it.name)
                findViewById<VocabularyEditText>(R.id.input_notes).setText(it.note)

                // calculate area and unit
                when (it.unit.lowercase(Locale.getDefault())) {
                    "rai" -> {
                        // thai area
                        setRaiNganVisible(true)
                        // A unit of "rai", in any letter case, has its size converted into rai and
                        // ngan for display.
                        val area = AreaConvert(
                            it.size,
                            it.unit
                        ).toAreaThai()

                        showThaiArea(area)
                    }
                    else -> {
                        // other areas
                        setRaiNganVisible(false)
                        showOtherUnit(it.size, it.areaUnit)
                    }
                }
            }, onLoading = {
                updateLoader(it)
            })

            // listen to results from edit
            observeResource(
                editAreaResult,
                onSuccess = {
                    // set area with edited values
                    setArea(it.toEntity())
                    // show dialog
                    showAreaUpdateDialog(area!!.name)
                },
                onError = {
                    Timber.e(it)
                    handleError(it, navigator, it.message?.let { message -> translate(message) })
                },
                onLoading = {
                    updateLoader(it)
                })

            // listen for updates for locked flag
            observe(isLocked, onSuccess = { locked ->
                setFieldsLocked(locked)
            })

            // load area on start
            loadAreaDetail(areaId ?: "")
        }

        // custom continue button
        findViewById<VocabularyButton>(R.id.btn_continue).clicks {
            // read d.o.m values
            val size: Double = computeAreaSize()

            // Saving needs a loaded area with a shape. Name, notes, computed size and any held
            // editor shape are written into it before editArea. The result comes back through
            // editAreaResult, which replaces the area and shows the closing dialog.
            val area = area
            if (area != null && area.shape != null) {
                area.apply {
                    name = findViewById<VocabularyEditText>(R.id.input_name).text.toString()
                    note = findViewById<VocabularyEditText>(R.id.input_notes).text.toString()
                    this.size = size
                    this@EditAreaRecapActivity.shape?.let { shape = it }
                }

                viewModel.editArea(area)
            } else {
                Log.d(screenName, "Area shape is null")
            }
        }

        // listen to clicks to edit area
        findViewById<LinearLayout>(R.id.btn_edit_area).clicks {
            // Opens the map editor with the held shape, so a second edit starts from the shape
            // returned last time rather than the saved one.
            area!!
                .toUiModel()
                .apply {
                    // set shape
                    this@EditAreaRecapActivity.shape?.let { shape = it }
                }
                .let {
                    // start edit activity
                    navigator.openEditAreaForResult(this, requestCode, it)
                }
        }
    }

    /**
     * Lock state is checked again on every resume; the isLocked observer then enables or disables
     * the fields.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkLocked(areaId ?: "")
    }
}
