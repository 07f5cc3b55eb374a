/*
 * Radio button that translates each text set through this overload with Vocabulary.getTranslation,
 * using the plain string as the key, before showing it.
 */
package it.zenvolio.propulse.ui.common

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import it.zenvolio.propulse.data.models.config.Vocabulary

class VocabularyRadioButton(context: Context, attrs: AttributeSet) :
    AppCompatRadioButton(context, attrs) {

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Simple line breaking exists only from API 23 on; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
        super.setText(Vocabulary.getTranslation(context, text.toString()), type)
    }
}
