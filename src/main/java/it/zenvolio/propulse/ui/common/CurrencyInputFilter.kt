/*
 * Accepts an edit only if the resulting text is digits and commas with up to two decimals, or a
 * bare fraction such as ".5"; otherwise the inserted text is replaced by nothing.
 */
package it.zenvolio.propulse.ui.common

import android.text.InputFilter
import android.text.Spanned

class CurrencyInputFilter : InputFilter {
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
        val regexMatching = "^([0-9,]+(\\.[0-9]{0,2})?|\\.?[0-9]{1,2})$".toRegex()
        if(input.toString().matches(regexMatching)){
            return source ?: ""
        }
        return ""
    }
}
