/*
 * Exercises the home screen's profile tab and the screens it opens, in Robolectric. Each test
 * signs in through clickOnProfile, taps one profile button, then builds the next screen from the
 * intent the previous activity started and checks what that screen shows. TestHost is started once
 * before the class and stopped after it, so every test shares whatever a test saves, such as user
 * info, passwords or notification settings. The tests therefore pick different accounts and alarm
 * types so they don't read each other's changes. alarmType, units, labels and unitNames are
 * chained helpers for walking the notification screens and reading their texts.
 */
package it.zenvolio.propulse

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import app.flavor.LegalNotice
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.user.changePassword.ChangePasswordActivity
import it.zenvolio.propulse.ui.home.user.info.UserInfoActivity
import it.zenvolio.propulse.ui.home.user.notifications.EnableNotificationsActivity
import it.zenvolio.propulse.ui.home.user.notifications.ListNotificationsActivity
import it.zenvolio.propulse.ui.home.user.notifications.SelectNotificationsActivity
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
import android.os.Looper
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * The profile tab of the home screen and the screens it opens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * start runs before the first test of the class and stop after the last one, so one host
     * serves every test below and keeps their saved changes.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    /** Signs in, shows the profile tab and taps [button] on it; returns the home screen. */
    private fun clickOnProfile(button: Int, username: String = "demo", password: String = "Demo#2024"): HomeActivity {
        // Every call signs in again and returns a new HomeActivity, so a test that calls
        // clickOnProfile twice gets two separate home screens.
        val home = TestHost.signIn(username, password)
        TestHost.tap(home.findViewById(R.id.btnNavigationUser))
        // The profile button is tapped only after the user fragment container has become visible;
        // before that the button's view may not be shown.
        TestHost.waitUntil("the profile tab") { home.findViewById<View>(R.id.ffUserFragmentContainer).visibility == View.VISIBLE }
        TestHost.tap(home.findViewById(button))
        return home
    }

    /**
     * Asserts that the intent started by from targets type, then builds that activity from the
     * same intent and runs setup (create, start, resume) so its views exist.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        val next = TestHost.nextActivity(from)
        assertEquals(type.name, next.component!!.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /**
     * The language spinner getting an adapter is taken as the sign that the user info has loaded;
     * the fields are read only after that.
     */
    private fun userInfo(from: Activity): UserInfoActivity {
        val screen = open(UserInfoActivity::class.java, from)
        TestHost.waitUntil("the user info") { screen.findViewById<Spinner>(R.id.user_language_sp).adapter != null }
        return screen
    }

    @Test
    fun `user info is edited, saved and read back`() {
        val home = clickOnProfile(R.id.btnUserInfo)
        assertEquals("A.Srisuk", home.findViewById<TextView>(R.id.tvUserName).text.toString())
        // Only the end of the version text is checked, so any prefix before the version name and
        // build number is accepted.
        assertTrue(home.findViewById<TextView>(R.id.tvVersion).text.endsWith("4.8.0 (542)"))
        val screen = userInfo(home)
        assertEquals(listOf("Name", "Surname", "Office phone"),
            listOf(R.id.user_name_tv, R.id.user_surname_tv, R.id.user_office_phone_tv).map { screen.findViewById<EditText>(it).hint.toString() })
        assertEquals("Anan", screen.findViewById<EditText>(R.id.user_name_tv).text.toString())
        screen.findViewById<EditText>(R.id.user_name_tv).setText("Somchai")
        screen.findViewById<EditText>(R.id.user_surname_tv).setText("Jaidee")
        screen.findViewById<EditText>(R.id.user_office_phone_tv).setText("+66 2 555 0100")
        val language = screen.findViewById<Spinner>(R.id.user_language_sp)
        // Positions are looked up by label, so the order of the entries doesn't matter; first
        // throws if no entry has that label, which fails the test.
        language.setSelection((0 until language.count).first { language.getItemAtPosition(it) == "Italiano" })
        val preset = screen.findViewById<Spinner>(R.id.user_measurement_sp)
        preset.setSelection((0 until preset.count).first { preset.getItemAtPosition(it) == "UK" })
        // The save happens only once both spinners report the new items, so it can't send the old
        // selections.
        TestHost.waitUntil("the selections") { language.selectedItem == "Italiano" && preset.selectedItem == "UK" }
        screen.findViewById<Button>(R.id.save_new_info).performClick()
        // This checks only that saving returns to HomeActivity; the second sign-in below checks
        // that the values were really stored.
        assertEquals(HomeActivity::class.java.name, TestHost.nextActivity(screen).component!!.className)

        // A fresh sign-in and a fresh info screen must show the new values, so this half passes
        // only if the host kept them, not just the old screen's fields.
        val again = clickOnProfile(R.id.btnUserInfo)
        // The header shows the name's initial, a dot and the surname, so after the edit it follows
        // the new name and surname.
        assertEquals("S.Jaidee", again.findViewById<TextView>(R.id.tvUserName).text.toString())
        val read = userInfo(again)
        assertEquals("Jaidee", read.findViewById<EditText>(R.id.user_surname_tv).text.toString())
        assertEquals("+66 2 555 0100", read.findViewById<EditText>(R.id.user_office_phone_tv).text.toString())
        assertEquals("Italiano", read.findViewById<Spinner>(R.id.user_language_sp).selectedItem)
        assertEquals("UK", read.findViewById<Spinner>(R.id.user_measurement_sp).selectedItem)
    }

    @Test
    fun `the password change is refused with a wrong old password and accepted with the right one`() {
        // Uses the viewer account, not demo, so the demo password the other tests sign in with
        // stays valid on the shared host.
        val home = clickOnProfile(R.id.btnChangePassword, "viewer", "Viewer#2024")
        val screen = open(ChangePasswordActivity::class.java, home)
        // The form's views are reached by position, not id: the frame's first child holds the old
        // password, the new password and the save button, in that order; any reorder breaks these
        // casts.
        val form = screen.findViewById<ViewGroup>(R.id.content_frame).getChildAt(0) as ViewGroup
        val (old, new, save) = Triple(form.getChildAt(0) as EditText, form.getChildAt(1) as EditText, form.getChildAt(2) as Button)
        old.setText("Wrong#2024")
        new.setText("Viewer#2025")
        TestHost.tap(save)
        // The refusal may surface as a dialog or as a Snackbar; either one counts, and the screen
        // must still be open afterwards.
        TestHost.waitUntil("the error") {
            ShadowDialog.getLatestDialog()?.isShowing == true ||
                screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null
        }
        assertFalse(screen.isFinishing)
        // Only the old password is corrected; the new password typed for the first attempt stays
        // in its field.
        old.setText("Viewer#2024")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        TestHost.tap(save)
        // The screen finishing is taken as the sign that the change was accepted.
        TestHost.waitUntil("the screen closed") { screen.isFinishing }
    }

    /** My notifications -> the alarm type at [position] -> its channel screen. */
    private fun alarmType(position: Int): SelectNotificationsActivity {
        val home = clickOnProfile(R.id.btnMyNotifications)
        val types = open(EnableNotificationsActivity::class.java, home)
        // The alarm type list is the second child of the frame's first child.
        val list = types.findViewById<ViewGroup>(R.id.content_frame).getChildAt(0) as ViewGroup
        val recycler = list.getChildAt(1) as RecyclerView
        // The adapter must hold more than position items before the row at position can be
        // scrolled to.
        TestHost.waitUntil("the alarm types") { recycler.adapter!!.itemCount > position }
        recycler.scrollToPosition(position)
        // scrollToPosition lays the row out later, so the row's view is fetched only once the
        // layout manager has it.
        TestHost.waitUntil("the alarm type") { recycler.layoutManager!!.findViewByPosition(position) != null }
        val row = recycler.layoutManager!!.findViewByPosition(position)!!
        // The row must not show the raw "app.alarms." key prefix as its name.
        assertFalse(row.findViewById<TextView>(R.id.alarm_name_tv).text.startsWith("app.alarms."))
        TestHost.tap(row)
        val screen = open(SelectNotificationsActivity::class.java, types)
        // The continue button being enabled is the signal that the type's channels have loaded.
        TestHost.waitUntil("the channels") { screen.findViewById<View>(R.id.btn_notifications_continue).isEnabled }
        return screen
    }

    /**
     * Returns the texts in the order of ids; switches and checkboxes are TextViews, so their
     * labels are read too.
     */
    private fun labels(view: View, vararg ids: Int) = ids.map { view.findViewById<TextView>(it).text.toString() }

    private fun units(from: Activity): ListNotificationsActivity = units(TestHost.nextActivity(from))

    /**
     * Taking the intent lets a test build the list screen a second time from the same intent and
     * see freshly loaded state.
     */
    private fun units(intent: Intent): ListNotificationsActivity {
        assertEquals(ListNotificationsActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ListNotificationsActivity::class.java, intent).setup().get()
        // childCount counts rows already attached, so the wait ends only after at least one unit
        // row is laid out.
        TestHost.waitUntil("the units") { screen.findViewById<RecyclerView>(R.id.notifications_unit_rv).childCount > 0 }
        return screen
    }

    private fun unitNames(screen: ListNotificationsActivity): List<String> {
        val recycler = screen.findViewById<RecyclerView>(R.id.notifications_unit_rv)
        // Reads only attached rows, so rows scrolled off screen are missing; the search test
        // compares only the first name for that reason.
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.unit_name_tv).text.toString() }
    }

    @Test
    fun `a type's push channel turned off disables the bulk push toggle`() {
        // Each notification test uses a different alarm type (0, 1, 2), so a setting one test
        // saves on the shared host doesn't change what another test reads.
        val screen = alarmType(0)
        val push = screen.findViewById<SwitchCompat>(R.id.notifications_push_sw)
        assertEquals(listOf("E-mail", "Web", "Push"),
            labels(screen.window.decorView, R.id.notifications_mails_sw, R.id.notifications_web_sw, R.id.notifications_push_sw))
        assertTrue(push.isChecked)
        // The click goes to the row's layout, not the switch, and the switch is expected to follow
        // it.
        screen.findViewById<View>(R.id.notifications_push_ll).performClick()
        TestHost.waitUntil("push off") { !push.isChecked }
        screen.findViewById<View>(R.id.btn_notifications_continue).performClick()
        val list = units(screen)
        // Waits for the mail bulk box to become enabled as the sign that the type's state has been
        // applied; push, turned off for the type, must then stay disabled.
        TestHost.waitUntil("the type state") { list.findViewById<CheckBox>(R.id.notification_mail_all_cb).isEnabled }
        assertFalse(list.findViewById<CheckBox>(R.id.notification_push_all_cb).isEnabled)
    }

    @Test
    fun `one unit's mail box is changed and read back`() {
        val screen = alarmType(1)
        screen.findViewById<View>(R.id.btn_notifications_continue).performClick()
        // The intent is kept so the same list can be rebuilt further down.
        val intent = TestHost.nextActivity(screen)
        val list = units(intent)
        val row = list.findViewById<RecyclerView>(R.id.notifications_unit_rv).getChildAt(0)
        assertEquals(listOf("E-mail", "Web", "Push"), labels(row, R.id.notification_mail_cb, R.id.notification_web_cb, R.id.notification_push_cb))
        assertEquals(listOf("E-mail", "Web", "Push"),
            labels(list.window.decorView, R.id.notification_mail_all_cb, R.id.notification_web_all_cb, R.id.notification_push_all_cb))
        // For this type, the seeded state has mail ticked for the first unit.
        assertTrue(row.findViewById<CheckBox>(R.id.notification_mail_cb).isChecked)
        row.findViewById<View>(R.id.notification_mail_ll).performClick()
        TestHost.waitUntil("the answer") {
            !list.findViewById<RecyclerView>(R.id.notifications_unit_rv).getChildAt(0).findViewById<CheckBox>(R.id.notification_mail_cb).isChecked
        }

        // A second screen built from the same intent reloads the data, so mail off must come from
        // stored state, and web and push must be unchanged.
        val read = units(intent).findViewById<RecyclerView>(R.id.notifications_unit_rv)
        val first = read.getChildAt(0)
        assertFalse(first.findViewById<CheckBox>(R.id.notification_mail_cb).isChecked)
        assertTrue(first.findViewById<CheckBox>(R.id.notification_web_cb).isChecked)
        assertTrue(first.findViewById<CheckBox>(R.id.notification_push_cb).isChecked)
    }

    @Test
    fun `units are searched by name`() {
        val screen = alarmType(2)
        screen.findViewById<View>(R.id.btn_notifications_continue).performClick()
        val list = units(screen)
        val seeded = listOf("Harvester 01", "Harvester 02", "Tractor 01", "Tractor 02", "Excavator 01")
        val recycler = list.findViewById<RecyclerView>(R.id.notifications_unit_rv)
        // Before the search the adapter holds all five seeded units.
        assertEquals(seeded.size, recycler.adapter!!.itemCount)
        list.findViewById<EditText>(R.id.search_et).setText("tractor")
        // The search runs when the card is tapped, not while typing.
        list.findViewById<View>(R.id.search_card).performClick()
        // For example, "tractor" matches "Tractor 01" and "Tractor 02" regardless of case, so two
        // rows are expected, the first being "Tractor 01".
        val expected = seeded.filter { it.contains("tractor", ignoreCase = true) }
        TestHost.waitUntil("the search") { recycler.adapter!!.itemCount == expected.size }
        TestHost.waitUntil("the rows") { unitNames(list).firstOrNull() == expected.first() }
    }

    @Test
    fun `the legal notice opens the downloaded PDF in a chooser once the storage permission is granted`() {
        val home = clickOnProfile(R.id.btnLegalNotice)
        // the map tab asks for the location too, on a timer of its own
        var request: ShadowActivity.PermissionsRequest? = null
        // Each poll re-reads the last request and keeps it only if it asks for
        // WRITE_EXTERNAL_STORAGE, so a later location request doesn't hide it.
        TestHost.waitUntil("the storage permission request") {
            request = shadowOf(home).lastRequestedPermission?.takeIf { Manifest.permission.WRITE_EXTERNAL_STORAGE in it.requestedPermissions }
            request != null
        }
        // Granting in the shadow only records the permission, so the test delivers the result to
        // the activity itself, using the request's own code.
        shadowOf(home).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        home.onRequestPermissionsResult(request!!.requestCode, request!!.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        var chooser = TestHost.nextActivity(home)
        // Started intents are read one at a time and skipped until the chooser appears.
        while (chooser.action != Intent.ACTION_CHOOSER) chooser = TestHost.nextActivity(home)
        // The chooser wraps the viewing intent in EXTRA_INTENT; that inner intent carries the type
        // and the URI.
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        val pdf = File(LegalNotice.directory(), LegalNotice.fileName())
        // The URI must be the FileProvider URI for the downloaded file under this authority.
        assertEquals(FileProvider.getUriForFile(home, "com.topcontierra.kis.fileprovider", pdf), view.data)
        // The first four bytes must be the PDF signature, so a file with any other content fails.
        assertEquals("%PDF", String(pdf.readBytes(), 0, 4))
    }

    @Test
    fun `logout clears the session but keeps the accepted disclaimer`() {
        val home = clickOnProfile(R.id.btnLogout)
        // Logout asks for confirmation; the positive button confirms it.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, TestHost.nextActivity(home).component!!.className)

        val next = TestHost.launch()
        // With the session cleared, the app's launch must lead to LoginActivity.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val again = TestHost.openHome(TestHost.nextActivity(TestHost.login(next, "demo", "Demo#2024")))
        // disclaimer returns null for the new home screen, so the disclaimer accepted before
        // logout isn't asked for again.
        assertNull(TestHost.disclaimer(again))
    }
}
