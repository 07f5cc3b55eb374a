/*
 * Builds the password form in code inside the content frame: two masked fields and a save button.
 * A tap on save sends both values to the inherited userViewModel. Observing changePasswordResult
 * closes the activity on success, passes errors to handleError and shows the loader while the
 * request runs. The fields are not checked here, so empty values are sent as they are.
 */
package it.zenvolio.propulse.ui.home.user.changePassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity

/**
 * Changes the password: the old one and the new one are sent, and the screen closes once the
 * change is accepted.
 */
class ChangePasswordActivity : ToolbarActivity() {

    /**
     * The hint is the translation of the given key, and the password variation masks the typed
     * characters.
     */
    private fun passwordField(key: String) = EditText(this).apply {
        hint = translate(key)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(translate("app.mobile.changePassword"))
        showBackButton()

        val oldPassword = passwordField("app.mobile.oldPassword")
        val newPassword = passwordField("app.mobile.newPassword")
        val save = Button(this).apply { text = translate("app.mobile.save") }
        findViewById<ViewGroup>(R.id.content_frame).addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(oldPassword)
            addView(newPassword)
            addView(save)
        })

        save.clicks {
            // The new password is passed first and the old one second.
            userViewModel.changePassword(newPassword.text.toString(), oldPassword.text.toString())
        }
        // Registered in onCreate, before any tap can happen, so the first result is never missed.
        observeResource(userViewModel.changePasswordResult,
            onSuccess = { finish() },
            onError = { handleError(it, navigator) },
            onLoading = { updateLoader(it) })
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, ChangePasswordActivity::class.java)
    }
}
