/*
 * Shows a one-day income and expense form with a chart, loads its values through
 * AccountingViewModel, and saves them back. The date arrives as an intent extra and is handed to
 * the view model before loading. On save, a midnight UTC time suffix is added to that date. Each
 * amount field stays in step with the model through focus and done-key handlers: they push the
 * typed text to a view model setter, rewrite the field from accountingInfo, and redraw the chart.
 * After each load a snapshot of the field texts is taken, and on back press it is compared with
 * the current texts to decide whether to ask before leaving.
 */
package it.zenvolio.propulse.ui.home.daily.accounting

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import app.view.clicks
import app.locale.LocaleFormat
import app.ui.observe.observe
import app.ui.observe.observeResource
import it.zenvolio.propulse.R
import it.zenvolio.propulse.core.model.AccountingUiModel
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.ProfitDetail
import it.zenvolio.propulse.extensions.*
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.base.activities.VisibilityListener
import it.zenvolio.propulse.ui.common.VocabularyEditText
import it.zenvolio.propulse.ui.common.VocabularyTextView
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_accounting_form.*
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Implements VisibilityListener so keyboard show and hide events reach onVisibilityChanged, which
 * drops focus and so triggers the commit logic in the focus listeners.
 */
class AccountingFormActivity : ToolbarActivity(), VisibilityListener {

    companion object {
        /**
         * The date is stored under the "DATE" key, which onCreate reads back, falling back to an
         * empty string when the extra is absent.
         */
        fun createIntent(context: Context, date: String): Intent {
            val intent = Intent(context, AccountingFormActivity::class.java)
            intent.putExtra("DATE", date)
            return intent
        }
    }

    /**
     * Created on first access from the base class's viewModelFactory, so every handler below
     * shares one view model instance for this activity.
     */
    private val accountingViewModel: AccountingViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[AccountingViewModel::class.java]
    }

    /**
     * Maps a view id to that field's text as captured right after the last load; hasUnsavedChanges
     * compares against these entries.
     */
    private val originalValues = HashMap<Int, String>()

    /**
     * Applies the same LocaleFormat decimal and grouping separators to seven amount fields,
     * including income, which is an AppCompatEditText rather than a VocabularyEditText.
     */
    private fun applyNumberFormatting() {
        val currentLocale = LocaleFormat

        findViewById<VocabularyEditText>(R.id.discount).addAccountingInputFilter(currentLocale.decimalSeparator(), currentLocale.groupingSeparator())
        findViewById<AppCompatEditText>(R.id.income).addAccountingInputFilter(currentLocale.decimalSeparator(), currentLocale.groupingSeparator())
        findViewById<VocabularyEditText>(R.id.additionalIncome).addAccountingInputFilter(
            currentLocale.decimalSeparator(),
            currentLocale.groupingSeparator()
        )
        findViewById<VocabularyEditText>(R.id.labor).addAccountingInputFilter(currentLocale.decimalSeparator(), currentLocale.groupingSeparator())
        findViewById<VocabularyEditText>(R.id.fuel).addAccountingInputFilter(currentLocale.decimalSeparator(), currentLocale.groupingSeparator())
        findViewById<VocabularyEditText>(R.id.spare).addAccountingInputFilter(currentLocale.decimalSeparator(), currentLocale.groupingSeparator())
        findViewById<VocabularyEditText>(R.id.additional_expense).addAccountingInputFilter(
            currentLocale.decimalSeparator(),
            currentLocale.groupingSeparator()
        )
    }

    /**
     * Pressing done on any of the six editable amount fields first commits the text through its
     * reset method, then hides the keyboard and drops focus.
     */
    private fun setupFieldClearActions() {
        findViewById<VocabularyEditText>(R.id.discount).onDone {
            resetDiscount()
            hideSoftKeyboardAndClearFocus()
        }
        findViewById<VocabularyEditText>(R.id.additionalIncome).onDone {
            resetAdditionalIncome()
            hideSoftKeyboardAndClearFocus()
        }
        findViewById<VocabularyEditText>(R.id.spare).onDone {
            resetSpare()
            hideSoftKeyboardAndClearFocus()
        }
        findViewById<VocabularyEditText>(R.id.fuel).onDone {
            resetFuel()
            hideSoftKeyboardAndClearFocus()
        }
        findViewById<VocabularyEditText>(R.id.labor).onDone {
            resetLabor()
            hideSoftKeyboardAndClearFocus()
        }
        findViewById<VocabularyEditText>(R.id.additional_expense).onDone {
            resetAdditionalExpense()
            hideSoftKeyboardAndClearFocus()
        }
    }

    // On focus a filled field is emptied for new input; on focus loss the value is committed
    private fun setupFocusListeners() {
        // While a field has focus its text is empty, so isFieldChanged reports it as changed until
        // focus loss writes the model value back.
        findViewById<VocabularyEditText>(R.id.discount).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) resetDiscount()
            else {
                val viewP = findViewById<VocabularyEditText>(R.id.discount)
                if (viewP.text.toString().isNotEmpty()) {
                    viewP.text?.clear()
                    // After the clear the text is empty, so the setter receives an empty string
                    // and the chart is redrawn from the updated accountingInfo.
                    accountingViewModel.setExpenseDailyInput(viewP.text.toString())
                    chart_view.updateChart(accountingViewModel.accountingInfo)

                }
            }
        }
        findViewById<VocabularyEditText>(R.id.additionalIncome).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) resetAdditionalIncome()
            else {
                val viewP = findViewById<VocabularyEditText>(R.id.additionalIncome)
                if (viewP.text.toString().isNotEmpty()) {
                    viewP.text?.clear()
                    accountingViewModel.setIncomeDailyNote(viewP.text.toString())
                    chart_view.updateChart(accountingViewModel.accountingInfo)
                }
            }
        }
        findViewById<VocabularyEditText>(R.id.spare).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) resetSpare()
            else {
                val viewP = findViewById<VocabularyEditText>(R.id.spare)
                if (viewP.text.toString().isNotEmpty()) {
                    viewP.text?.clear()
                    accountingViewModel.setExpenseAdditionalInput(viewP.text.toString())
                    chart_view.updateChart(accountingViewModel.accountingInfo)
                }
            }
        }
        findViewById<VocabularyEditText>(R.id.fuel).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) resetFuel()
            else {
                val viewP = findViewById<VocabularyEditText>(R.id.fuel)
                if (viewP.text.toString().isNotEmpty()) {
                    viewP.text?.clear()
                    accountingViewModel.setExpenseFuelInput(viewP.text.toString())
                    chart_view.updateChart(accountingViewModel.accountingInfo)
                }
            }
        }
        findViewById<VocabularyEditText>(R.id.labor).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) resetLabor()
            else {
                val viewP = findViewById<VocabularyEditText>(R.id.labor)
                if (viewP.text.toString().isNotEmpty()) {
                    viewP.text?.clear()
                    accountingViewModel.setIncomeAdditionalInput(viewP.text.toString())
                    chart_view.updateChart(accountingViewModel.accountingInfo)
                }
            }
        }
        findViewById<VocabularyEditText>(R.id.additional_expense).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) resetAdditionalExpense()
            else {
                val viewP = findViewById<VocabularyEditText>(R.id.additional_expense)
                if (viewP.text.toString().isNotEmpty()) {
                    viewP.text?.clear()
                    accountingViewModel.setExpenseLaborInput(viewP.text.toString())
                    chart_view.updateChart(accountingViewModel.accountingInfo)
                }
            }
        }
    }

    /**
     * Only the positive button calls super.onBackPressed directly, bypassing the unsaved-changes
     * check in onBackPressed; cancel just dismisses the dialog and keeps the form open.
     */
    private fun showDiscardDialog() {
        AlertDialog.Builder(this).setMessage(
            Vocabulary.getTranslation(
                this, getString(com.topcontierra.kis.R.string.voc_app_mobile_am_wamGoBackConfirm)
            )
        ).setPositiveButton(
            Vocabulary.getTranslation(
                this, getString(com.topcontierra.kis.R.string.voc_app_yes)
            )
        ) { _, _ ->
            super.onBackPressed()
        }.setNegativeButton(
            Vocabulary.getTranslation(
                this, getString(com.topcontierra.kis.R.string.voc_app_cancel)
            )
        ) { dialog, _ ->
            dialog.cancel()
        }.create().show()
    }

    /**
     * Amounts are formatted with toTwoDecimalsString; a null optional amount passes null to
     * setText, which leaves that field empty.
     */
    private fun populateFields(accountingUiModel: AccountingUiModel) {
        income.setText(accountingUiModel.income.toTwoDecimalsString(true))
        additionalIncome.setText(accountingUiModel.additionalIncome?.toTwoDecimalsString(true))
        noteInc.setText("${accountingUiModel.incomeNote}")
        labor.setText(accountingUiModel.labor?.toTwoDecimalsString(true))
        fuel.setText(accountingUiModel.fuel?.toTwoDecimalsString(true))
        spare.setText(accountingUiModel.spare?.toTwoDecimalsString(true))
        discount.setText(accountingUiModel.discount.toTwoDecimalsString(true))
        additional_expense.setText(accountingUiModel.additionalExpense?.toTwoDecimalsString(true))
        noteExp.setText("${accountingUiModel.expenseNote}")
    }

    /**
     * Called only when areaAddAllowedState emits true; income is not enabled here, and this is the
     * only place in this class that makes the save button visible.
     */
    private fun enableInputs() {
        labor.isEnabled = true
        fuel.isEnabled = true
        discount.isEnabled = true
        spare.isEnabled = true
        additionalIncome.isEnabled = true
        additional_expense.isEnabled = true
        noteInc.isEnabled = true
        noteExp.isEnabled = true
        save_btn.visibility = View.VISIBLE
    }

    private fun setupInputCallbacks() {
        income.afterTextChanged {
            if (it.contains(",")) return@afterTextChanged
            Timber.d("income dialog focus is: ${chart_view.findViewById<View>(R.id.dialog_income).isFocused}")
        }

        labor.afterTextChanged {
            if (it.contains(",")) return@afterTextChanged
            Timber.d("income dialog focus is: ${chart_view.findViewById<View>(R.id.dialog_income).isFocused}")
        }
        fuel.afterTextChanged {
            if (it.contains(",")) return@afterTextChanged
        }
        discount.afterTextChanged {
            if (it.contains(",")) return@afterTextChanged
        }
        spare.afterTextChanged {
            if (it.contains(",")) return@afterTextChanged
        }
        additionalIncome.afterTextChanged {
            if (it.contains(",")) return@afterTextChanged
        }
        additional_expense.afterTextChanged {
            if (it.contains(",")) return@afterTextChanged
        }
        noteInc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires whenever characters are inserted or removed: typing one character gives
                // count 1, and deleting one gives before 1 and count 0; only a change with both at
                // 0 is skipped.
                if (count > 0 || before > count) {
                    accountingViewModel.setExpenseNote(s.toString())
                }
            }
        })
        noteExp.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same insert-or-delete condition as the other note watcher, here forwarding the
            // noteExp text to setIncomeNote.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count > 0 || before > count) {
                    accountingViewModel.setIncomeNote(s.toString())
                }
            }
        })
    }

    /**
     * Clearing focus when the keyboard hides makes the focused field's listener run its reset
     * method, so closing the keyboard commits the typed value.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        Timber.d("Keyboard is visible = $visible")
        if (!visible) {
            this@AccountingFormActivity.currentFocus?.clearFocus()
        }
    }

    /**
     * Fills the form, then snapshots the texts, so the baseline equals exactly what populateFields
     * wrote; reversing the order would make freshly loaded values look unsaved.
     */
    private val getDayProfitStateObserver = { result: AccountingUiModel ->
        populateFields(result)
        saveOriginalValues()
        chart_view.updateChart(accountingViewModel.accountingInfo)
    }

    /**
     * isValidated picks between update and create wording; either way the dialog cannot be
     * dismissed without OK, which opens home and finishes this activity.
     */
    private val createProfitUpdateStateObserver = { _: ProfitDetail ->
        if (accountingViewModel.isValidated) {
            showMessageDialogNotCancelable(
                Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_mobile_am_incomeUpdateTitle)),
                Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_mobile_am_incomeUpdateSuccess)),
                Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_ok)),
            ) {
                navigator.openHome(this@AccountingFormActivity)
                finish()
            }
        } else {
            showMessageDialogNotCancelable(
                Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_mobile_am_incomeCreateTitle)),
                Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_mobile_am_incomeCreateMessage)),
                Vocabulary.getTranslation(this, getString(com.topcontierra.kis.R.string.voc_app_ok)),
                listener = {
                    navigator.openHome(this@AccountingFormActivity)
                    finish()
                }
            )
        }
        Timber.d("Success in creating/editing income")
    }

    /**
     * Load failures are only logged; the form keeps whatever text it already shows.
     */
    private val accountingInfoErrorObserver: (Throwable) -> Unit = { error ->
        Timber.e(error)
    }

    /**
     * Save failures are logged and passed to handleError with the translated error message, or
     * with null when the throwable has no message.
     */
    private val createProfitUpdateStateErrorObserver: (Throwable) -> Unit = { error ->
        Timber.e(error)
        handleError(error, navigator, error.message?.let { translate(it) })
    }

    /**
     * Covers the six amount fields and both notes but not income; a missing text is stored as an
     * empty string.
     */
    private fun saveOriginalValues() {
        originalValues[labor.id] = labor.text?.toString() ?: ""
        originalValues[fuel.id] = fuel.text?.toString() ?: ""
        originalValues[discount.id] = discount.text?.toString() ?: ""
        originalValues[noteExp.id] = noteExp.text?.toString() ?: ""
        originalValues[noteInc.id] = noteInc.text?.toString() ?: ""
        originalValues[spare.id] = spare.text?.toString() ?: ""
        originalValues[additionalIncome.id] = additionalIncome.text?.toString() ?: ""
        originalValues[additional_expense.id] = additional_expense.text?.toString() ?: ""
    }

    private fun setSaveButtonEnabled(enabled: Boolean) {
        save_btn.isEnabled = enabled
    }

    /**
     * An empty field is refilled with the absolute model value and nothing is sent to the model;
     * otherwise the text goes to setExpenseDailyInput first, so the rewritten value reflects the
     * model after parsing. For example, a model discount of -12.5 is shown as 12.5 formatted to
     * two decimals.
     */
    private fun resetDiscount() {
        val viewP = findViewById<VocabularyEditText>(R.id.discount)
        if (viewP.text.toString() == "") {
            viewP.setText(Math.abs(accountingViewModel.accountingInfo.discount).toTwoDecimalsString(true))
            return
        }
        accountingViewModel.setExpenseDailyInput(viewP.text.toString())
        viewP.setText(Math.abs(accountingViewModel.accountingInfo.discount).toTwoDecimalsString(true))
        chart_view.updateChart(accountingViewModel.accountingInfo)
    }

    /**
     * Same pattern as resetDiscount; a null fuel in accountingInfo is shown as 0.0 through the
     * elvis fallback.
     */
    private fun resetFuel() {
        val viewP = findViewById<VocabularyEditText>(R.id.fuel)
        if (viewP.text.toString() == "") {
            viewP.setText(Math.abs(accountingViewModel.accountingInfo.fuel ?: 0.0).toTwoDecimalsString(true))
            return
        }
        accountingViewModel.setExpenseFuelInput(viewP.text.toString())
        viewP.setText(Math.abs(accountingViewModel.accountingInfo.fuel ?: 0.0).toTwoDecimalsString(true))
        chart_view.updateChart(accountingViewModel.accountingInfo)
    }

    /**
     * The labor text is sent to setIncomeAdditionalInput, and the field is then refilled from
     * accountingInfo.labor.
     */
    private fun resetLabor() {
        val viewP = findViewById<VocabularyEditText>(R.id.labor)
        if (viewP.text.toString() == "") {
            viewP.setText(Math.abs(accountingViewModel.accountingInfo.labor ?: 0.0).toTwoDecimalsString(true))
            return
        }
        accountingViewModel.setIncomeAdditionalInput(viewP.text.toString())
        viewP.setText(Math.abs(accountingViewModel.accountingInfo.labor ?: 0.0).toTwoDecimalsString(true))
        chart_view.updateChart(accountingViewModel.accountingInfo)
    }

    private fun resetSpare() {
        val viewP = findViewById<VocabularyEditText>(R.id.spare)
        if (viewP.text.toString() == "") {
            viewP.setText(Math.abs(accountingViewModel.accountingInfo.spare ?: 0.0).toTwoDecimalsString(true))
            return
        }
        accountingViewModel.setExpenseAdditionalInput(viewP.text.toString())
        viewP.setText(Math.abs(accountingViewModel.accountingInfo.spare ?: 0.0).toTwoDecimalsString(true))
        chart_view.updateChart(accountingViewModel.accountingInfo)
    }

    /**
     * The additionalIncome text is sent to setIncomeDailyNote, and the field is then refilled from
     * accountingInfo.additionalIncome, with null shown as 0.0.
     */
    private fun resetAdditionalIncome() {
        val viewP = findViewById<VocabularyEditText>(R.id.additionalIncome)
        if (viewP.text.toString() == "") {
            viewP.setText(Math.abs(accountingViewModel.accountingInfo.additionalIncome ?: 0.0).toTwoDecimalsString(true))
            return
        }
        accountingViewModel.setIncomeDailyNote(viewP.text.toString())
        viewP.setText(Math.abs(accountingViewModel.accountingInfo.additionalIncome ?: 0.0).toTwoDecimalsString(true))
        chart_view.updateChart(accountingViewModel.accountingInfo)
    }

    /**
     * The additional_expense text is sent to setExpenseLaborInput, and the field is then refilled
     * from accountingInfo.additionalExpense.
     */
    private fun resetAdditionalExpense() {
        val viewP = findViewById<VocabularyEditText>(R.id.additional_expense)
        if (viewP.text.toString() == "") {
            viewP.setText(Math.abs(accountingViewModel.accountingInfo.additionalExpense ?: 0.0).toTwoDecimalsString(true))
            return
        }
        accountingViewModel.setExpenseLaborInput(viewP.text.toString())
        viewP.setText(Math.abs(accountingViewModel.accountingInfo.additionalExpense ?: 0.0).toTwoDecimalsString(true))
        chart_view.updateChart(accountingViewModel.accountingInfo)
    }

    /**
     * Returns at the first of the eight tracked fields whose text differs from its snapshot;
     * income is not checked.
     */
    private fun hasUnsavedChanges(): Boolean {
        if (isFieldChanged(labor)) return true
        if (isFieldChanged(fuel)) return true
        if (isFieldChanged(discount)) return true
        if (isFieldChanged(noteInc)) return true
        if (isFieldChanged(noteExp)) return true
        if (isFieldChanged(spare)) return true
        if (isFieldChanged(additionalIncome)) return true
        if (isFieldChanged(additional_expense)) return true
        return false
    }

    // Compares the current text with the value stored when the data was loaded
    private fun isFieldChanged(text: VocabularyEditText): Boolean {
        // With no snapshot yet, the baseline is an empty string, so before the first load only a
        // non-empty field counts as changed.
        val originalValue = originalValues[text.id] ?: ""
        val currentValue = text.text.toString()
        return currentValue != originalValue
    }

    /**
     * Any RESULT_OK from an activity started from here closes this form as well; other result
     * codes leave it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) finish()
    }

    /**
     * The discard dialog appears only when a tracked field differs from the loaded snapshot;
     * otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges()) showDiscardDialog() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form layout is inflated into content_frame before any synthetic view such as
        // save_btn or chart_view is touched, since those lookups need the views to be attached.
        val stubView =
            LayoutInflater.from(this).inflate(com.topcontierra.kis.R.layout.activity_accounting_form, null, false)
        findViewById<FrameLayout>(R.id.content_frame).addView(stubView)
        setToolbarTitle(translate(getString(com.topcontierra.kis.R.string.voc_app_mobile_am_incomeExpense)))
        showBackButton()
        val date = intent.extras?.getString("DATE") ?: ""
        // The raw date is set before loadAccountingInfo runs below, so the load uses this day.
        accountingViewModel.setDate(date)

        // Save stays disabled until btnEnabled reports true.
        save_btn.isEnabled = false
        // Filters, watchers, done actions and focus listeners are attached before the observers
        // can call populateFields, so loaded text passes through the same handlers as typed text.
        applyNumberFormatting()
        setupInputCallbacks()
        setupFieldClearActions()
        setupFocusListeners()

        // Scrolling the form clears any chart selection through onNothingSelected.
        chart_view.shouldForceThaiNumberFormat = true
        scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            chart_view.onNothingSelected()
        })


        // Loading starts before the observers are registered in the same block; the first results
        // are delivered through those observers.
        accountingViewModel.run {
            loadAccountingInfo()
            loadAddAreaPermission()
            // A true value from btnEnabled enables save and a false one disables it; the button
            // stays disabled until the first value arrives.
            observe(btnEnabled) {
                // The observed value is read directly with !!, so btnEnabled must never emit
                // null.
                setSaveButtonEnabled(btnEnabled.value!!)
            }
            observeResource(
                accountingInfoState,
                getDayProfitStateObserver,
                accountingInfoErrorObserver
            ) { updateLoader(it) }
            observeResource(
                profitDetailState,
                createProfitUpdateStateObserver,
                createProfitUpdateStateErrorObserver
            )
            // The received pattern is applied to both the chart and the date label, and the chart
            // is redrawn so its labels use it.
            observeResource(dateFormatState, {
                chart_view?.dateFormat = it
                chart_view.updateChart(accountingViewModel.accountingInfo)
                // The date from the extra must be parseable by DateTime.parse here; the result is
                // formatted with the pattern the view model supplied.
                findViewById<VocabularyTextView>(R.id.date).text =
                    SimpleDateFormat(it).format(DateTime.parse(date).toDate())
            })

            // Only a true value unlocks the inputs; false leaves the fields in their layout state.
            observeResource(areaAddAllowedState, {
                if (it) {
                    enableInputs()
                }
            })
        }
        // Requested after the dateFormatState observer is registered, so its result reaches the
        // chart and the date label.
        accountingViewModel.loadDateFormat()

        save_btn.clicks {
            accountingViewModel.run {
                // Uses the unmodified date captured in onCreate, so repeated clicks always send
                // that date with one time suffix, never a doubled one.
                setDate(date + "T00:00:00.000Z")
                loadProfitDetail()
            }
        }
    }
}
