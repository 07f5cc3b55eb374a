/*
 * Drives the app's start and LoginActivity under Robolectric. TestHost.launch() yields the intent
 * for the first screen. login() builds LoginActivity from that intent, checks the form's delayed
 * appearance, layout and hints, fills both fields and taps the button. Each test then reads either
 * the error under the password field or the activity started next. Both tests share one TestHost
 * started before the class, so a session stored by a login is still there for later launch() calls
 * in the same class.
 */
package it.zenvolio.propulse

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.topcontierra.kis.R
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.login.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: splash, login and the stored session, through the app's own graph to the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    /**
     * Returns the intent for the screen the start leads to; its component's class name shows
     * whether that is login or home.
     */
    private fun launch(): Intent = TestHost.launch()

    private fun login(username: String, password: String): LoginActivity {
        val next = launch()
        // login() only works while no session is stored, since it expects the start to lead to
        // LoginActivity.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // the form shows after a moment: the fields, the forgot-password link and the button, in that order
        val form = login.findViewById<ViewGroup>(R.id.login_container)
        // The form starts hidden, and 500 ms of main looper time must pass before it shows.
        assertEquals(View.GONE, form.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, form.visibility)
        // The form's direct children are compared by id and in order.
        assertEquals(listOf(R.id.username_et, R.id.textInputPassword, R.id.tvForgotPassword, R.id.login_btn),
            (0 until form.childCount).map { form.getChildAt(it).id })
        assertEquals("Username", login.findViewById<EditText>(R.id.username_et).hint.toString())
        assertEquals("Password", login.findViewById<TextInputLayout>(R.id.textInputPassword).hint.toString())
        val button = login.findViewById<Button>(R.id.login_btn)
        login.findViewById<EditText>(R.id.username_et).setText(username)
        // The button stays disabled until both fields have text.
        assertFalse(button.isEnabled)
        login.findViewById<EditText>(R.id.password_et).setText(password)
        assertTrue(button.isEnabled)
        TestHost.tap(button)
        return login
    }

    @Test
    fun `a wrong password shows the error under the field`() {
        val login = login("demo", "wrong")
        val field = login.findViewById<TextInputLayout>(R.id.textInputPassword)
        // The error is set only after the login reply arrives, so it is polled for.
        TestHost.waitUntil("the error") { field.error != null }
        // The error is compared with the app's own string resource rather than a literal.
        assertEquals(login.getString(R.string.error_api_401), field.error.toString())
    }

    @Test
    fun `the right password opens the home screen and the session is stored for the next start`() {
        val login = login("demo", "Demo#2024")
        // A successful login starts HomeActivity from the login screen.
        assertEquals(HomeActivity::class.java.name, TestHost.nextActivity(login).component!!.className)

        // A fresh start now goes straight to HomeActivity, which shows the session was stored.
        assertEquals(HomeActivity::class.java.name, launch().component!!.className)
    }
}
