/*
 * Extensions for text fields: they append numeric input filters and wrap text-change and Done-key
 * callbacks in lambdas.
 */
package it.zenvolio.propulse.extensions

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import it.zenvolio.propulse.ui.common.BoundedDecimalInputFilter
import it.zenvolio.propulse.ui.common.CurrencyInputFilter
import it.zenvolio.propulse.ui.common.ScientificInputFilter

/**
 * The existing filters, such as a length limit from XML, are kept and the bounded decimal filter
 * runs after them. Each call appends another instance, so calling it twice stacks two filters.
 */
fun AppCompatEditText.addAccountingInputFilter(
    maxIntegerDigits: Int, maxDecimalDigits: Int
) {
    val bigDecimals = BoundedDecimalInputFilter(maxIntegerDigits, maxDecimalDigits)
    val listFilters = ArrayList<InputFilter>().apply {
        addAll(filters)
        add(bigDecimals)
    }

    filters = listFilters.toTypedArray()
}

/**
 * This follows the same append pattern as addAccountingInputFilter, but with the
 * scientific-notation filter.
 */
fun AppCompatEditText.addAreaInputFilter() {
    val scientificFilter = ScientificInputFilter()
    val listFilters = ArrayList<InputFilter>().apply {
        addAll(filters)
        add(scientificFilter)
    }

    filters = listFilters.toTypedArray()
}

/**
 * This follows the same append pattern, adding the currency filter last.
 */
fun AppCompatEditText.addCurrencyInputFilter() {
    val currencyInputFilter = CurrencyInputFilter()

    val listFilters = ArrayList<InputFilter>().apply {
        addAll(filters)
        add(currencyInputFilter)
    }

    filters = listFilters.toTypedArray()
}

/**
 * The watcher is never removed and fires after every edit, including changes made in code.
 */
fun TextView.afterTextChanged(afterTextChanged: (text: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // With a null Editable, Kotlin's toString yields "null", not an empty string.
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

fun EditText.onDone(consumer: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            consumer()
            true
        } else false
    }
}
