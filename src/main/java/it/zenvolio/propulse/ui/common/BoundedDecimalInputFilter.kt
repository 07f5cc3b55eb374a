/*
 * Accepts an edit only if the text after the edit still looks like a number with bounded integer
 * and decimal parts; otherwise the inserted characters are dropped, while deletions always go
 * through because their source is already empty.
 */
package it.zenvolio.propulse.ui.common

import android.text.InputFilter
import android.text.Spanned

class BoundedDecimalInputFilter(
    private val maxIntegerDigits : Int,
    private val maxDecimalDigits : Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        val input = StringBuilder(dest)
        input.replace(dstart, dend, source?.subSequence(start, end).toString())
        // Commas count toward maxIntegerDigits: with 5 and 2, "12345.67" passes but "12,345"
        // fails.
        val regexIntegerMatching = "^([0-9,]{1,${maxIntegerDigits}}+(\\.[0-9]{0,${maxDecimalDigits}})?|\\.?[0-9]{1,${maxDecimalDigits}})$".toRegex()
        // Grouped form such as "1.234,5" (maxDecimalDigits 2): one separator kind repeats between
        // three-digit groups, and a different final mark precedes the decimals.
        val regexUSMatching = "^-?(\\d{1,3}(?<tt>\\.|\\,| ))((\\d{3}\\k<tt>)*(\\d{3}(?!\\k<tt>)[\\.|\\,]))?[0-9]{1,${maxDecimalDigits}}\$".toRegex()
        if(input.toString().matches(regexIntegerMatching)){
            return source ?: ""
        }
        if(input.toString().matches(regexUSMatching)){
            return source ?: ""
        }
        return ""
    }
}
