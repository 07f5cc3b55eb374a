/*
 * Check box that translates each text set through this overload with Vocabulary.getTranslation
 * before showing it.
 */
package it.zenvolio.propulse.ui.common

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import it.zenvolio.propulse.data.models.config.Vocabulary

class VocabularyCheckBox(context: Context, attrs: AttributeSet) : AppCompatCheckBox(context, attrs) {

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Simple line breaking exists only from API 23 on; older versions keep the default
            // strategy.
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
        super.setText(Vocabulary.getTranslation(context, text.toString()), type)
    }
}
