/*
 * Edit text whose hint goes through Vocabulary.getTranslation once at construction; translateHint
 * can be called again for a hint set later.
 */
package it.zenvolio.propulse.ui.common

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import it.zenvolio.propulse.data.models.config.Vocabulary

class VocabularyEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    init {
        translateHint()
    }

    fun translateHint() {
        hint = Vocabulary.getTranslation(context, hint.toString())
    }

    /**
     * Switches to wrapping multi-line text entry with no line limit, keeping the given IME
     * options.
     */
    fun configureMultiline(imeOptions: Int) {
        setImeOptions(imeOptions)
        setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        setHorizontallyScrolling(false)
        setMaxLines(Integer.MAX_VALUE)
    }
}
