/*
 * Shows the size of a measured area taken from the launching intent, lets the user name it and add
 * notes, and asks the view model to create it. onCreate checks whether the area's converted unit
 * is Thai, then shows and fills either rai and ngan fields or a single other-unit field. Ngan is
 * picked in a spinner dialog, which reports back through the ValueListener callbacks. On continue,
 * totalArea folds the fields back into one number. When createdArea succeeds, a yes/no dialog ends
 * the activity with RESULT_OK, carrying the area id, the addIncome choice and the original income.
 */
package it.zenvolio.propulse.ui.area_measurement.recap

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import it.zenvolio.propulse.R
import it.zenvolio.propulse.calendar.dialog.NganSpinnerDialog
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import it.zenvolio.propulse.core.model.toGeofenceShape
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.entity.AreaThai
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.isThaiArea
import it.zenvolio.propulse.extensions.addAreaInputFilter
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.toTwoDecimal
import it.zenvolio.propulse.extensions.toTwoDecimalDoubleArea
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.VocabularyButton
import it.zenvolio.propulse.ui.common.VocabularyEditText
import it.zenvolio.propulse.ui.common.VocabularyTextView
import app.ui.observe.observe
import app.ui.observe.observeResource
import it.zenvolio.propulse.extensions.afterTextChanged
import app.view.clicks
import java.text.SimpleDateFormat
import java.util.Date

class DrawAreaRecapActivity: ToolbarActivity(), NganSpinnerDialog.ValueListener {

    /**
     * Held only while the spinner is open, so onValueSelected can dismiss it; it is cleared
     * afterwards.
     */
    private var nganDialog: NganSpinnerDialog? = null

    private val viewModel by lazy { ViewModelProviders.of(this, viewModelFactory).get(AreaMeasurementViewModel::class.java) }
    /**
     * The whole name must match: AB123 matches, while AB12 and ABCD123 do not.
     */
    private val nameRegex by lazy { Regex("[A-Z]{1,3}[0-9]{3}") }
    /**
     * Last position reported by the dialog, passed to newInstance the next time the dialog is
     * created.
     */
    private var selectedPosition: Int? = null

    companion object IntentFactory {
        /**
         * tempArea and tempIncome read both extras back lazily under the same keys; income may be
         * null.
         */
        fun newIntent(context: Context, area: EditableMeasurementArea, income: IncomeDetailUi?): Intent {
            val intent = Intent(context, DrawAreaRecapActivity::class.java)
            intent.putExtra("area", area)
            intent.putExtra("income", income)
            return intent
        }
    }

    /**
     * Null when the extra is missing or of another type; onCreate then returns right after the
     * toolbar is set up.
     */
    private val tempArea by lazy { intent.getSerializableExtra("area") as? EditableMeasurementArea }
    private val tempIncome by lazy { intent.getSerializableExtra("income") as? IncomeDetailUi }


    /* ===========================================
        UTILS
     =========================================== */
    private fun totalArea(): Double {
        // Thai units count ngan as a quarter of a rai, so rai 2 and ngan 1.5 give 2.375; a blank
        // or unparsable field counts as 0.
        return if (tempArea?.areaConvert?.isThaiArea() == true) {
            val rai = findViewById<AppCompatEditText>(R.id.rai_unit_tv).text.toString().toDoubleOrNull() ?: 0.0
            // four ngan make one rai
            val ngan = (findViewById<AppCompatEditText>(R.id.ngan_tv).text.toString().toDoubleOrNull() ?: 0.0) / 4.0
            rai + ngan
        } else {
            // Non-Thai units use the single field's number as it is.
            findViewById<AppCompatEditText>(R.id.other_unit_tv).text.toString().toDoubleOrNull() ?: 0.0
        }
    }

    private fun createNganSelectionDialog(): NganSpinnerDialog {
        // An empty ngan field opens the dialog with 0.0.
        val currentValue = if (findViewById<AppCompatEditText>(R.id.ngan_tv).text.toString().isNotEmpty()) findViewById<AppCompatEditText>(R.id.ngan_tv).text.toString().toDouble() else 0.0
        val dialog = NganSpinnerDialog.newInstance(currentValue, selectedPosition)
        dialog.setValueListener(this)
        return dialog
    }

    private fun showThaiArea(thai: AreaThai) {
        val rai = thai.RAI
        val ngan = thai.Ngan
        // Ngan is clamped into 0.00 to 3.90: 0.05 shows as 0.00, 3.95 shows as 3.90, and values in
        // between go through toTwoDecimalDoubleArea.
        if (ngan < 0.1) {
            findViewById<AppCompatEditText>(R.id.ngan_tv).setText("0.00")
        } else if (ngan > 3.9) {
            findViewById<AppCompatEditText>(R.id.ngan_tv).setText("3.90")
        } else if (ngan >= 0.1 && ngan <= 3.9){
            findViewById<AppCompatEditText>(R.id.ngan_tv).setText(ngan.toTwoDecimalDoubleArea().toString())
        }
        findViewById<AppCompatEditText>(R.id.rai_unit_tv).setText(rai.toString())
    }

    private fun showOtherArea(value: Double?, unit: AreaUnit?) {
        // The value uses the two-decimal area formatting, and the label beside it is the
        // translated unit label.
        findViewById<AppCompatEditText>(R.id.other_unit_tv).setText(value?.toTwoDecimalDoubleArea().toString())
        findViewById<VocabularyTextView>(R.id.other_unit_label).text = translate(unit?.label.orEmpty())

    }

    /**
     * The caller gets the new area id, whether to go on to add income, and the income it passed
     * in.
     */
    private fun finishWithResult(areaId: String, addIncome: Boolean) {
        val resultIntent = Intent()
        resultIntent.putExtra("areaId", areaId)
        resultIntent.putExtra("addIncome", addIncome)
        resultIntent.putExtra("income", tempIncome)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /* ===========================================
        UI Methods
     =========================================== */
    private fun confirmAddIncome(name: String, areaId: String) {
        // Texts are looked up in Vocabulary by string-resource key; the message takes the area
        // name as its argument, and literal backslash-n sequences become real line breaks.
        val title = Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_mobile_am_areaCreated))
        val message = Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_mobile_am_areaAddIncome), *arrayOf(name)).replace("\\n", "\n")
        val positive = Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_yes)).toUpperCase()
        val negative = Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_no)).toUpperCase()
        // The dialog can't be cancelled, so it closes only through one of its two buttons, and
        // each of them finishes with RESULT_OK.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positive) { di, i ->
                di.dismiss()
                finishWithResult(areaId, true)
            }
            .setNegativeButton(negative) { di, i ->
                di.dismiss()
                finishWithResult(areaId, false)
            }
            .create()
            .show()
    }

    /**
     * Exactly one of the two input groups is visible at a time.
     */
    private fun showThaiFields(shown: Boolean) {
        findViewById<ConstraintLayout>(R.id.rain_ngan_container).isVisible = shown
        findViewById<ConstraintLayout>(R.id.other_unit_container).isVisible = !shown
    }

    /**
     * Writes the picked value with two decimals, then closes and drops the dialog, so the next
     * click builds a fresh one.
     */
    override fun onValueSelected(value: Double) {
        findViewById<AppCompatEditText>(R.id.ngan_tv).setText(value.toTwoDecimal())
        nganDialog?.dismiss()
        nganDialog = null
    }

    override fun onPositionSelected(position: Int) {
        selectedPosition = position
    }
    /* ===========================================
        Lifecycle
     =========================================== */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The recap layout is inflated into the base activity's content frame instead of being set
        // as the content view.
        val container = findViewById<FrameLayout>(R.id.content_frame)
        LayoutInflater.from(this).inflate(com.topcontierra.kis.R.layout.activity_area_recap, null, false).let {
            container.addView(it)
        }
        setToolbarTitle(translate(getString(com.topcontierra.kis.R.string.voc_app_mobile_am_titleToolbar)))
        setupToolbar()
        // Without an area, no fields, observers or button handlers are set up.
        val area = tempArea ?: return

        findViewById<AppCompatEditText>(R.id.other_unit_tv).addAreaInputFilter()
        findViewById<AppCompatEditText>(R.id.ngan_tv).clicks {
            nganDialog = createNganSelectionDialog()
            nganDialog?.show(supportFragmentManager, "NganSelectionDialog")
        }
        // A null converted unit counts as non-Thai.
        val isThaiArea = area.areaConvert?.isThaiArea() ?: false
        if (isThaiArea) {
            showThaiFields(true)
            val thai = area.areaConvert?.toAreaThai()
            thai?.also { showThaiArea(it) }
        } else {
            showThaiFields(false)
            showOtherArea(tempArea?.areaConvert?.number, tempArea?.areaUnit)
        }

        // Checked after each edit: the continue button stays enabled only while the text does not
        // fully match nameRegex.
        findViewById<VocabularyEditText>(R.id.input_name).afterTextChanged { text ->
            findViewById<Button>(R.id.btn_continue).isEnabled = !nameRegex.matches(text)
        }


        viewModel.apply {
            // Success opens the add-income dialog with the created name and id. Errors are logged
            // and passed to handleError with the translated message, or null when the throwable
            // has no message. Loading states toggle the loader.
            this@DrawAreaRecapActivity.observeResource(createdArea, { area ->
                Log.d(this@DrawAreaRecapActivity.screenName, "Area ${area.name} created")
                confirmAddIncome(area.name, area.id)
            }, { throwable ->
                timber.log.Timber.e(throwable)
                throwable.message?.let { this@DrawAreaRecapActivity.translate(it) }.let { this@DrawAreaRecapActivity.handleError(throwable, this@DrawAreaRecapActivity.navigator, it) }
            }, { loading ->
                updateLoader(loading)
            })
            // Registered before loadDateFormat, so the pattern it loads is applied. The date shown
            // is the income's date, or the current time when there is no income.
            this@DrawAreaRecapActivity.observe(dateFormat, {
                findViewById<TextView>(R.id.date).text = SimpleDateFormat(it).format(tempIncome?.date?.toDate() ?: Date())
            })
            loadDateFormat()
        }

        findViewById<VocabularyButton>(R.id.btn_continue).clicks {
            // Sends the name, the notes, the combined total from totalArea, the area's unit code
            // (RAI when missing) and the polygon converted to a geofence shape.
            viewModel.createArea(
                findViewById<VocabularyEditText>(R.id.input_name).text.toString(),
                findViewById<VocabularyEditText>(R.id.input_notes).text.toString(),
                totalArea(),
                tempArea!!.areaUnit?.code ?: "RAI",
                tempArea!!.polygon.toGeofenceShape()
            )
        }

        findViewById<VocabularyEditText>(R.id.input_notes).configureMultiline(6)
    }
}
