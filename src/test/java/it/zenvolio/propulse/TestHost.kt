package it.zenvolio.propulse

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.topcontierra.kis.R
import androidx.lifecycle.ViewModelProvider
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.factory.ProfileViewModel
import it.zenvolio.propulse.ui.login.LoginActivity
import it.zenvolio.propulse.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import stubs.device.Device

/**
 * What the app runs on in the tests: the device stand-in, and the backend stand-in that the app's
 * base-URL setting points at.
 */
object TestHost {

    lateinit var backend: BackendStub

    /** When the backend stand-in was started: it serves the samples not later than that. */
    var started = 0L

    fun start() {
        Device.install()
        // Taken before the backend starts.
        started = System.currentTimeMillis()
        backend = BackendStub.start(0)
        // Set after the backend runs, since its URL comes from the running stub, and before any
        // activity is built, so the app reads it.
        System.setProperty("propulse.baseUrl", backend.baseUrl())
    }

    fun stop() = backend.stop()

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // A 30 s limit; past it the check throws with the awaited thing's name.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Idles before each check, so results posted from other threads are applied first.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * Taps the view as a finger does: a touch down and up sent to its window at the view's centre,
     * once it is laid out on the screen (a scrolling parent scrolls it into sight first).
     */
    fun tap(view: View) {
        val looper = shadowOf(Looper.getMainLooper())
        // Idles before and after the scroll request, so pending layout and scrolling are done
        // before the location is read.
        looper.idle()
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        looper.idle()
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // Throws rather than send a touch that would land outside the window.
        check(view.isShown && view.width > 0 && view.height > 0 && x < root.width && y < root.height) {
            "$view is not on the screen (${view.width}x${view.height} at ${at.toList()})"
        }
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // The same point, released 50 ms after the down, far below the long-press timeout, so it
        // reads as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Lets the click handlers run.
        looper.idle()
    }

    /** The fragments of this manager and, in turn, of each fragment's own child manager. */
    fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    fun nextActivity(from: Activity): Intent {
        var next: Intent? = null
        // Each call takes the started intent off the queue, so a second call waits for another
        // start.
        waitUntil("the next screen") { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /** Launches the app as the launcher does and returns the intent of the screen the splash opens. */
    fun launch(): Intent {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        return nextActivity(splash)
    }

    /** Types the credentials on the login screen opened by [intent] and clicks login. */
    fun login(intent: Intent, username: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.username_et).setText(username)
        login.findViewById<EditText>(R.id.password_et).setText(password)
        login.findViewById<Button>(R.id.login_btn).performClick()
        return login
    }

    /**
     * Logs in from the launcher through the login screen, opens the home screen and accepts the
     * disclaimer if it shows.
     */
    fun signIn(username: String = "demo", password: String = "Demo#2024"): HomeActivity {
        var next = launch()
        // The splash may open home directly; only the login screen path logs in.
        if (next.component!!.className == LoginActivity::class.java.name) next = nextActivity(login(next, username, password))
        check(next.component!!.className == HomeActivity::class.java.name) { "not the home screen: $next" }
        val home = openHome(next)
        disclaimer(home)?.let { dialog ->
            dialog.requireView().findViewById<CheckBox>(R.id.checkbox_disclaimer).isChecked = true
            // Idles so the ticked box takes effect before the button is clicked.
            shadowOf(Looper.getMainLooper()).idle()
            dialog.requireView().findViewById<TextView>(R.id.button).performClick()
            waitUntil("the disclaimer closed") { disclaimer(home) == null }
        }
        return home
    }

    /** Opens the home screen from [intent] and waits until it has loaded its user and read the disclaimer status. */
    fun openHome(intent: Intent): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.content_frame)!!
        // The same owner and factory return the fragment's own view model, so this is the user
        // data it loads.
        val user = ViewModelProvider(fragment, (fragment as BaseFragment).viewModelFactory).get(ProfileViewModel::class.java).userData
        waitUntil("the user") { user.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** The disclaimer dialog the home screen shows, if any. */
    fun disclaimer(home: HomeActivity): DialogFragment? =
        home.supportFragmentManager.findFragmentByTag("UserDisclaimerDialogFragment") as DialogFragment?
}
