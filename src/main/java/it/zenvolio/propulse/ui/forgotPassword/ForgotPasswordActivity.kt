/*
 * Lets a user ask for a password reset by entering a username and an email. The layout goes into
 * the base activity's content frame. The reset button stays disabled until the username is
 * non-empty and the email matches the Android email pattern. A click sends both fields to
 * userViewModel.forgotPassword. Success opens the result screen through the navigator and finishes
 * this one, while failures go either to the shared error handler or to a local dialog.
 */
package it.zenvolio.propulse.ui.forgotPassword

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.ui.observe.observeResource

import app.view.clicks

import config.brand.Feature
import config.brand.needsDarkButtonText

import com.topcontierra.kis.R

import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.data.models.response.ForgotPassword
import it.zenvolio.propulse.exception.ApiException
import it.zenvolio.propulse.exception.BusinessException
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : ToolbarActivity() {

    companion object Launcher {
        fun createIntent(context: Context) = Intent(context, ForgotPasswordActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated into the base class's content_frame instead of replacing the
        // whole content view.
        val content = findViewById<FrameLayout>(it.zenvolio.propulse.R.id.content_frame)
        LayoutInflater.from(this).inflate(R.layout.activity_forgot_password, null, false).also {
            content.addView(it)
        }

        setToolbarTitle(translate(getString(R.string.voc_app_login_forgotYourPassword)))
        setAnimateOnBack()

        // Disabled as the starting state before the text-change subscription below first evaluates
        // the fields.
        password_reset_btn.isEnabled = false
        password_reset_btn.clicks {
            userViewModel.forgotPassword(username_et.text.toString(), email_et.text.toString())
        }

        if (needsDarkButtonText(Feature.current())) {
            password_reset_btn.setTextColor(resources.getColor(R.color.black))
        }

        // The first lambda handles success, the second handles errors and the trailing one
        // receives the loading state.
        observeResource(userViewModel.forgotPasswordResult, {
            navigator.openForgotPasswordResult(this)
            finish()
        }, { error ->
            // Errors outside the common handler are shown in a dialog
            if (error !is ApiException && error !is BusinessException) {
                // The generic translated error is the default. It is replaced only when the error
                // casts to ForgotPassword and has a non-null message. If the cast throws, the
                // exception is caught and the default stays.
                var message = Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_genericError))
                try {
                    val forgotPassword = error as ForgotPassword
                    forgotPassword.message?.let { message = it }
                } catch (e: Exception) {
                }
                showErrorDialog(message)
            } else {
                // ApiException and BusinessException go to the shared handleError with the
                // navigator instead of the dialog.
                handleError(error, navigator)
            }
        }) {
            updateLoader(it)
        }

        Observable.combineLatest(
            RxTextView.textChangeEvents(username_et).map(UsernameTextMapper),
            RxTextView.textChangeEvents(email_et).map(EmailTextMapper),
            CredentialsCombiner
        ).subscribe {
            password_reset_btn.isEnabled = !it.first.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(it.second).matches()
        }
    }

    // Turns each text-change event into the field's current text.
    private object UsernameTextMapper : Function<TextViewTextChangeEvent, String> {
        override fun apply(tv: TextViewTextChangeEvent): String = tv.text().toString()
    }

    private object EmailTextMapper : Function<TextViewTextChangeEvent, String> {
        override fun apply(tv: TextViewTextChangeEvent): String = tv.text().toString()
    }

    // The order matters: the username comes first and the email second, as the enable check reads
    // them.
    private object CredentialsCombiner : BiFunction<String, String, Pair<String, String>> {
        override fun apply(t1: String, t2: String) = t1 to t2
    }

    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }

    // The title is always the user-not-found translation, whatever the message. The message goes
    // through Vocabulary again, and OK only dismisses the dialog.
    private fun showErrorDialog(errorMessage: String) {
        AlertDialog.Builder(this)
                .setTitle(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_errorUserNotFound)))
                .setMessage(Vocabulary.getTranslation(this, errorMessage))
                .setPositiveButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_ok)), DismissListener)
                .create()
                .show()
    }
}
