/*
 * Drives the app from launch through login to the home screen using TestHost, then checks three
 * things. The first is the disclaimer dialog fragment, on both acceptance and decline. The second
 * is the update dialog the splash shows when the backend publishes a higher build number than the
 * installed one. The third is the home screen's bottom navigation. TestHost's backend starts once
 * for the whole class.
 */
package it.zenvolio.propulse

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.pm.PackageInfoCompat
import com.topcontierra.kis.R
import config.brand.Feature
import config.brand.hasRecentAlarms
import it.zenvolio.propulse.data.models.config.Vocabulary
import androidx.lifecycle.ViewModelProvider
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.factory.ProfileViewModel
import it.zenvolio.propulse.ui.login.LoginActivity
import it.zenvolio.propulse.ui.splash.SplashActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The start after the login screen: the disclaimer, the update dialog and the home screen's tabs.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Static class hooks, as JUnit requires: one backend serves every test in the class.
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
     * Expects the launch to open the login screen, logs in, and opens whatever screen the login
     * starts. Unlike signIn, it leaves the disclaimer showing.
     */
    private fun homeAfterLogin(): HomeActivity =
        TestHost.openHome(TestHost.nextActivity(TestHost.login(TestHost.launch(), "demo", "Demo#2024")))

    @Test
    fun `an accepted disclaimer does not show again on the next start`() {
        val home = homeAfterLogin()
        // The !! fails the test when the home screen shows no disclaimer.
        val dialog = TestHost.disclaimer(home)!!.requireView()
        val accept = dialog.findViewById<TextView>(R.id.button)
        val box = dialog.findViewById<CheckBox>(R.id.checkbox_disclaimer)
        assertEquals("Accept", accept.text.toString())
        assertTrue(dialog.findViewById<View>(R.id.disclaimer_text).height > 0)
        // Accept starts disabled until the box is ticked.
        assertFalse(accept.isEnabled)
        // a tap on the row ticks the box
        assertEquals(dialog.findViewById<View>(R.id.linearLayout), box.parent)
        dialog.findViewById<View>(R.id.linearLayout).performClick()
        assertTrue(box.isChecked)
        // The button's state follows the box in both directions; waitUntil idles the looper so the
        // change can land.
        TestHost.waitUntil("accept enabled") { accept.isEnabled }
        box.isChecked = false
        TestHost.waitUntil("accept disabled") { !accept.isEnabled }
        box.isChecked = true
        TestHost.waitUntil("accept enabled") { accept.isEnabled }
        accept.performClick()
        TestHost.waitUntil("the disclaimer closed") { TestHost.disclaimer(home) == null }

        // After acceptance the splash goes straight to HomeActivity, skipping login, and the
        // disclaimer stays closed.
        val next = TestHost.launch()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertNull(TestHost.disclaimer(TestHost.openHome(next)))
    }

    @Test
    fun `a declined disclaimer exits and logs out`() {
        val home = homeAfterLogin()
        val close = TestHost.disclaimer(home)!!.requireView().findViewById<AppCompatImageView>(R.id.close)
        assertNotNull(close.drawable)
        // Declining finishes the home screen at once; the logout completes later.
        close.performClick()
        assertTrue(home.isFinishing)
        val fragment = home.supportFragmentManager.findFragmentById(R.id.content_frame) as BaseFragment
        // Using the fragment as owner together with its own factory returns the ProfileViewModel
        // instance the fragment already holds, so its logoutResult is the one the logout sets.
        val logout = ViewModelProvider(fragment, fragment.viewModelFactory).get(ProfileViewModel::class.java).logoutResult
        TestHost.waitUntil("the logout") { logout.value != null }
        // the map tab asks for the location on a timer of its own; once it has, drop what the home
        // screen started meanwhile (the logout's login screen, that permission request)
        TestHost.waitUntil("the location request") { shadowOf(home).lastRequestedPermission != null }
        // Each nextStartedActivity call removes one recorded intent; the loop discards all of them
        // so none is mistaken for a later screen.
        while (shadowOf(home).nextStartedActivity != null) continue
        // A fresh launch now lands on LoginActivity, which shows the session is gone.
        assertEquals(LoginActivity::class.java.name, TestHost.launch().component!!.className)
    }

    /**
     * Publishes a build one above the installed version code (installed 7 publishes 8), opens the
     * splash and waits for its alert dialog. The finally block republishes the installed code
     * unforced, even when the wait times out, so later launches see no update.
     */
    private fun splashWithUpdate(forced: Boolean): Pair<SplashActivity, AlertDialog> {
        val app = RuntimeEnvironment.getApplication()
        val installed = PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
        TestHost.backend.publishAndroidBuild(installed + 1, forced)
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // getLatestAlertDialog returns the most recently created dialog, which here is the
            // splash's update prompt.
            TestHost.waitUntil("the update dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            return splash to ShadowAlertDialog.getLatestAlertDialog()
        } finally {
            TestHost.backend.publishAndroidBuild(installed, false)
        }
    }

    @Test
    fun `an update offers Later unless it is forced`() {
        val (splash, optional) = splashWithUpdate(forced = false)
        assertEquals("New version available", shadowOf(optional).title.toString())
        assertEquals("A new version of the app is available. Please update.",
            optional.findViewById<TextView>(android.R.id.message).text.toString())
        // BUTTON_NEGATIVE carries the Later label.
        val later = optional.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(View.VISIBLE, later.visibility)
        assertEquals(Vocabulary.getTranslation(splash, splash.getString(R.string.voc_app_mobile_later)), later.text.toString())
        // Choosing Later lets the splash continue to the login screen.
        TestHost.tap(later)
        assertEquals(LoginActivity::class.java.name, TestHost.nextActivity(splash).component!!.className)

        val (forcedSplash, forced) = splashWithUpdate(forced = true)
        // A forced update hides Later with GONE.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        TestHost.tap(forced.getButton(DialogInterface.BUTTON_POSITIVE))
        // Updating from a forced prompt finishes the splash.
        TestHost.waitUntil("the splash finished") { forcedSplash.isFinishing }
    }

    @Test
    fun `the bottom navigation switches the tabs`() {
        // signIn accepts the disclaimer, so no dialog covers the tabs.
        val home = TestHost.signIn()
        // Maps each navigation button to the container it should reveal.
        val tabs = mapOf(
            R.id.btnNavigationReport to R.id.ffReportContainer,
            R.id.btnNavigationMap to R.id.ffMapFragmentContainer,
            R.id.btnNavigationUser to R.id.ffUserFragmentContainer,
            R.id.btnNavigationRecentAlarm to R.id.ffRecentAlarmFragmentContainer,
            R.id.btnNavigationDaily to R.id.ffDailyContainer
        )
        // The recent-alarms button is visible exactly when the brand's feature set has recent
        // alarms.
        assertEquals(hasRecentAlarms(Feature.current()), home.findViewById<View>(R.id.btnNavigationRecentAlarm).visibility == View.VISIBLE)
        val shown = tabs.keys.filter { home.findViewById<View>(it).visibility == View.VISIBLE }
        // Only visible buttons are tested, but report, map and user must always be among them.
        assertTrue(shown.containsAll(listOf(R.id.btnNavigationReport, R.id.btnNavigationMap, R.id.btnNavigationUser)))
        for (button in shown) {
            home.findViewById<View>(button).performClick()
            TestHost.waitUntil("the tab") { home.findViewById<View>(tabs.getValue(button)).visibility == View.VISIBLE }
            for ((other, container) in tabs) {
                // Every other tab's container must be GONE, not merely INVISIBLE.
                if (other != button) assertEquals(View.GONE, home.findViewById<View>(container).visibility)
            }
            // The tab's fragment sits in the child fragment manager of the fragment in
            // content_frame.
            assertNotNull(home.supportFragmentManager.findFragmentById(R.id.content_frame)!!
                .childFragmentManager.findFragmentById(tabs.getValue(button)))
        }
    }
}
