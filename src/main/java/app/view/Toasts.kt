/*
 * Shows the text as a short toast from any context.
 */
package app.view

import android.content.Context
import android.widget.Toast

fun Context.shortToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
