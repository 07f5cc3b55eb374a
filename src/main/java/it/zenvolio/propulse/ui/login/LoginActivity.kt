/*
 * Runs the login screen: it reveals the form after a short delay, enables the login button only
 * while both fields hold non-blank text, and passes the credentials to LoginViewModel. A
 * successful login triggers a translation request. Only a successful translation opens the home
 * screen and closes this activity. The loader is shown when login starts and is hidden only by the
 * error handlers, because success leaves the screen.
 */
package it.zenvolio.propulse.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import app.view.clicks
import config.brand.BrandUtils
import config.brand.Feature
import com.topcontierra.kis.R
import it.zenvolio.propulse.exception.ApiException
import it.zenvolio.propulse.extensions.afterTextChanged
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.hideSoftKeyboard
import it.zenvolio.propulse.extensions.onDone
import it.zenvolio.propulse.ui.base.activities.BaseActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    // Created in onCreate from viewModelFactory, so it must be set before attemptLogin or the
    // observers run.
    private lateinit var viewModel: LoginViewModel
    // Sends the raw field text, untrimmed, even though the button's enabled state is based on
    // trimmed text.
    private fun attemptLogin() {
        showLoader()
        val username = username_et.text.toString()
        val password = password_et.text.toString()
        viewModel.login(username, password)
    }

    // Handler() binds to the calling thread's looper, which is the main thread here because this
    // is called from onCreate, so the visibility change runs on the UI thread 500 ms later.
    private fun showLoginFormDelayed() {
        Handler().postDelayed({
            login_container.visibility = View.VISIBLE
        }, 500)
    }

    // finish removes this activity, so pressing Back from home does not return to the login form.
    fun openNextScreen() {
        navigator.openHome(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel::class.java)

        showLoginFormDelayed()

        if (!BrandUtils.isEnabled(Feature.FORGOT_PASSWORD.key)) {
            tvForgotPassword.visibility = View.GONE
        }
        // Starts disabled because both fields begin empty; the text listeners below re-enable it.
        login_btn.isEnabled = false
        login_btn.clicks {
            attemptLogin()
        }
        tvForgotPassword.clicks {
            navigator.openForgotPassword(this)
        }
        password_et.transformationMethod = PasswordMaskTransformation()

        // The Done key calls attemptLogin directly, without checking whether login_btn is enabled.
        password_et.onDone {
            hideSoftKeyboard()
            attemptLogin()
        }
        // Each listener checks its own new text and the other field's current text. For example,
        // "ab" with a password of "  " keeps the button disabled.
        username_et.afterTextChanged {
            login_btn.isEnabled = it.trim().isNotEmpty() && (password_et.text?.toString()?.trim()?.isNotEmpty() == true)
        }
        password_et.afterTextChanged {
            login_btn.isEnabled = it.trim().isNotEmpty() && (username_et.text?.toString()?.trim()?.isNotEmpty() == true)
        }
        // A successful login chains into the translation request, and the loader stays visible
        // meanwhile.
        observeResource(viewModel.loginResult, {
            viewModel.requestTranslation()

        }, {
            hideLoader()
            if (it is ApiException) {
                // 401 and 403 show a credentials error under the password field; any other
                // ApiException code goes to the general error handler.
                if (it.code == 401 || it.code == 403) {
                    textInputPassword.error = getString(R.string.error_api_401)
                    textInputPassword.setErrorTextAppearance(R.style.redText)
                } else
                    handleError(it, navigator)
            } else
                handleError(it, navigator)
        }, { /* no-op */ })

        // A translation failure goes to handleError, without the 401/403 handling used for login.
        observeResource(viewModel.translationResult, {
            openNextScreen()

        }, {
            hideLoader()
            handleError(it, navigator)
        }, {
            // ignore
        })

    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }
}
