/*
 * Opens forgot password from the login screen's link and sends a reset request, once for a known
 * user and once for an unknown one. The request helper builds a fresh login screen each time,
 * checks the link text, the two hints and the button label, and only taps the button after the
 * e-mail field holds a valid address. A known user leads to the result screen with its sent
 * message; an unknown one gets an error dialog, and the request screen neither starts another
 * activity nor finishes.
 */
package it.zenvolio.propulse

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.forgotPassword.ForgotPasswordActivity
import it.zenvolio.propulse.ui.forgotPassword.ForgotPasswordResultActivity
import it.zenvolio.propulse.ui.login.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * Forgot password, opened from the login screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    /**
     * The host is started once for the class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    /**
     * Both calls run inside one test, so each builds its own login screen and request screen.
     */
    private fun request(username: String, email: String): ForgotPasswordActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val link = login.findViewById<TextView>(R.id.tvForgotPassword)
        assertEquals(Vocabulary.getTranslation(login, R.string.voc_app_login_forgotYourPassword), link.text.toString())
        // The link is only tapped after the main looper has advanced 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the form shows after a moment
        TestHost.tap(link)
        val next = TestHost.nextActivity(login)
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java, next).setup().get()
        val button = screen.findViewById<TextView>(R.id.password_reset_btn)
        assertEquals(listOf("Username", "E-mail", "Reset password"),
            listOf(R.id.username_et, R.id.email_et).map { screen.findViewById<EditText>(it).hint.toString() } + button.text.toString())
        screen.findViewById<EditText>(R.id.username_et).setText(username)
        // A text that is not an e-mail keeps the button disabled, while a valid address enables
        // it; the username alone does not.
        screen.findViewById<EditText>(R.id.email_et).setText("not an e-mail")
        assertFalse(button.isEnabled)
        screen.findViewById<EditText>(R.id.email_et).setText(email)
        assertTrue(button.isEnabled)
        TestHost.tap(button)
        return screen
    }

    @Test
    fun `a known user gets the result screen, an unknown one stays with an error`() {
        // This username and e-mail pair is expected to match a known user.
        val known = request("demo", "anan.srisuk@example.com")
        val next = TestHost.nextActivity(known)
        assertEquals(ForgotPasswordResultActivity::class.java.name, next.component!!.className)
        val result = Robolectric.buildActivity(ForgotPasswordResultActivity::class.java, next).setup().get()
        assertEquals("An e-mail with the instructions to reset your password has been sent.",
            result.findViewById<TextView>(R.id.request_sent_message).text.toString())

        // An unknown pair is expected to fail; the error arrives as an AlertDialog, so the test
        // waits for one to be showing.
        val unknown = request("nobody", "nobody@kis.example")
        TestHost.waitUntil("the error") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val error = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("No user has this username and e-mail", shadowOf(error).title.toString())
        assertEquals("Something went wrong. Please try again.", error.findViewById<TextView>(android.R.id.message).text.toString())
        // No activity is started for the failed request and the screen stays open, so the user can
        // correct the input.
        assertNull(shadowOf(unknown).nextStartedActivity)
        assertFalse(unknown.isFinishing)
    }
}
