/*
 * Accepts an edit only if the resulting text is digits with up to two decimals and an optional
 * uppercase E followed by one to five digits, such as "12.5E300"; otherwise the inserted text is
 * dropped.
 */
package it.zenvolio.propulse.ui.common

import android.text.InputFilter
import android.text.Spanned

class ScientificInputFilter : InputFilter {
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
        val regexMatching = "^([0-9]+(\\.[0-9]{0,2})?([E][0-9]{1,5})?)$".toRegex()
        if(input.toString().matches(regexMatching)){
            return source ?: ""
        }
        return ""
    }
}
