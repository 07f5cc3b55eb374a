/*
 * Helpers for activities: error reporting, one-button message dialogs, soft keyboard control and
 * text translation. handleError either sends the user to login and closes the activity, or shows a
 * short Snackbar on the content view. The keyboard helpers act only on the view that currently has
 * focus. translate passes straight to Vocabulary.
 */
package it.zenvolio.propulse.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.exception.ApiException
import it.zenvolio.propulse.exception.NetworkException
import it.zenvolio.propulse.settings.Navigator

/**
 * An auth failure opens login and closes this activity without a Snackbar. A network failure shows
 * the no-network string. Anything else shows userMessage, or the translated generic error when
 * userMessage is null.
 */
fun Activity.handleError(
    throwable: Throwable, navigator: Navigator, userMessage: String? = null
) {
    try {
        val snackbarText: String? = when (throwable) {
            is ApiException.NoAuthAccessException -> {
                navigator.openLogin(this)
                finish()
                // This returns from handleError itself, not only from the when, so nothing is
                // shown after finish().
                return
            }
            is NetworkException -> getString(R.string.error_network_no_network)
            else -> userMessage ?: Vocabulary.getTranslation(
                this,
                getString(R.string.voc_app_mobile_genericError)
            )
        }
        // The Snackbar anchors to the first child of the content frame. If that child is missing
        // or is not a ViewGroup, the exception is caught below.
        val view = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        Snackbar.make(view, snackbarText!!, Snackbar.LENGTH_SHORT).apply {
            this.view.setBackgroundColor(
                ContextCompat.getColor(
                    this@handleError,
                    R.color.error_color_material
                )
            )
        }.show()
    } catch (e: Exception) {
        // Failures are only printed and never rethrown, so callers cannot tell whether the message
        // appeared.
        e.printStackTrace()
    }
}

/**
 * The dialog stays cancelable, so back or an outside tap closes it without calling listener.
 */
fun Activity.showMessageDialog(
    title: String, message: String, buttonText: String, listener: () -> Unit
) {
    AlertDialog.Builder(this).apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(buttonText) { _, _ -> listener() }
    }.create().show()
}

/**
 * Only the button can dismiss this dialog, so listener runs on every close.
 */
fun Activity.showMessageDialogNotCancelable(
    title: String, message: String, buttonText: String, listener: () -> Unit
) {
    AlertDialog.Builder(this).apply {
        setTitle(title)
        setMessage(message)
        setCancelable(false)
        setPositiveButton(buttonText) { _, _ ->
            listener()
        }
    }.create().show()
}

/**
 * Nothing happens when no view has focus.
 */
fun AppCompatActivity.hideSoftKeyboard() {
    currentFocus?.let {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun AppCompatActivity.hideSoftKeyboardAndClearFocus() {
    currentFocus?.let {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
        it.clearFocus()
    }
}

/**
 * An AppCompatActivity is also a FragmentActivity. Extension resolution picks the overload by
 * static type, and both bodies are identical.
 */
fun FragmentActivity.hideSoftKeyboardAndClearFocus() {
    currentFocus?.let {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
        it.clearFocus()
    }
}

fun Context.translate(string: String): String {
    return Vocabulary.getTranslation(this, string)
}
