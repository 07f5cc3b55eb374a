/*
 * Shows a short snackbar over the activity's content view; a null message becomes empty text.
 */
package app.extensions

import android.app.Activity
import com.google.android.material.snackbar.Snackbar

fun Activity.showMessageSnackbar(message: String?) {
    Snackbar.make(findViewById<android.view.View>(android.R.id.content)!!, message.orEmpty(), Snackbar.LENGTH_SHORT).show()
}
