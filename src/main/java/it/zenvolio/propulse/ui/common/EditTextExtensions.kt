/*
 * Treats touches in the field's right padding strip, where an end compound drawable sits, as
 * clicks on that drawable; this replaces any touch listener already set.
 */
package it.zenvolio.propulse.ui.common

import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

fun AppCompatEditText.onRightDrawableClicked(onClicked: (view: AppCompatEditText) -> Unit) {
    setOnTouchListener { view, event ->
        var hasConsumed = false
        if (view is AppCompatEditText) {
            // Every touch in the strip is consumed, but the callback fires only on release.
            if (event.x >= view.width - view.totalPaddingRight) {
                if (event.action == MotionEvent.ACTION_UP) {
                    onClicked(this)
                }
                hasConsumed = true
            }
        }
        hasConsumed
    }
}
