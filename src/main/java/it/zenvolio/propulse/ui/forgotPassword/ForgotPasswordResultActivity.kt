/*
 * Confirms that a reset request was sent. It shows the confirmation text and swaps in the dark
 * logo when the current brand needs it. The OK button leaves the screen through the same back path
 * as the system back button.
 */
package it.zenvolio.propulse.ui.forgotPassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import app.view.clicks

import config.brand.Feature
import config.brand.needsDarkLogo

import com.topcontierra.kis.R

import it.zenvolio.propulse.ui.base.activities.BaseActivity

import kotlinx.android.synthetic.main.activity_forgot_password_result.*

class ForgotPasswordResultActivity : BaseActivity() {

    companion object Launcher {
        fun createIntent(context: Context) = Intent(context, ForgotPasswordResultActivity::class.java)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so leaving this screen slides to the left.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password_result)

        if (needsDarkLogo(Feature.current())) findViewById<ImageView>(R.id.app_logo).setImageResource(R.mipmap.icon_dark)

        // Read straight from resources, without the Vocabulary translation used on the previous
        // screen.
        request_sent_message.text = resources.getText(R.string.voc_app_mobile_passwordConfirmMessage)
        password_ok_btn.clicks {
            // OK reuses the back-press path so it gets the same slide animation, then calls
            // finish.
            onBackPressed()
            finish()
        }
    }
}
