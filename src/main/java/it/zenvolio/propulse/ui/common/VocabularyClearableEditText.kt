/*
 * Edit text that translates its hint once at construction. It shows a close icon at the right end
 * only while it has focus and non-blank text, and tapping the icon clears the text. Both focus and
 * text changes re-check the icon. A Back key release, seen before the keyboard handles it, is
 * reported through onKeyPreIme.
 */
package it.zenvolio.propulse.ui.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary

class VocabularyClearableEditText(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs) {

    /**
     * Defaults to doing nothing; null is also accepted and simply skips the call.
     */
    var onKeyPreIme: (() -> Unit)? = {}

    init {
        translateHint()
    }

    private fun translateHint() {
        updateClearButton()
        hint = Vocabulary.getTranslation(context, hint.toString())
    }

    private fun updateClearButton() {
        if (text.isNullOrBlank() || !hasFocus())
            setCompoundDrawables(null, null, null, null)
        else {
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_close)
            // Fixed 48-pixel bounds are needed because setCompoundDrawables draws the icon at
            // whatever bounds it already has.
            icon?.setBounds(0, 0, 48, 48)
            setCompoundDrawables(null, null, icon, null)
            // A new touch listener is installed each time the icon is shown, replacing the
            // previous one.
            onRightDrawableClicked { text?.clear() }
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearButton()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        return if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyPreIme?.invoke()
            // Returning false leaves the Back event for the keyboard to handle as usual.
            false
        } else super.onKeyPreIme(keyCode, event)
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearButton()
    }
}
