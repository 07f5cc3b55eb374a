/*
 * Button that passes each text set through this overload to Vocabulary.getTranslation, using the
 * plain string as the lookup, before showing it.
 */
package it.zenvolio.propulse.ui.common

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import it.zenvolio.propulse.data.models.config.Vocabulary

class VocabularyButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Simple line breaking is available only from API 23, so older versions keep the
            // default.
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
        super.setText(Vocabulary.getTranslation(context, text.toString()), type)
    }
}
