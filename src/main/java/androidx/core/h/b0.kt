@file:JvmName("b0")

package androidx.core.h

import android.view.View

/**
 * Sets the view visibility to [View.VISIBLE] if [isVisible] is true or [View.GONE] otherwise.
 */
fun View.a(isVisible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
