/*
 * Drives the alarm screens end to end under Robolectric against a list of seeded alarms whose
 * times are computed from the current UTC day. Each test signs in through TestHost, then either
 * builds an activity directly or follows the Intent a click started, waits for adapters that fill
 * asynchronously, and compares the rendered rows with the seed list filtered and sorted the way
 * the screen is expected to order it. Expected values are therefore derived at run time rather
 * than fixed. The host is started once before the class and stopped after it, so all tests in the
 * class share it.
 */
package it.zenvolio.propulse

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.services.FirebaseMessaggingService
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.report.alarms.AlarmActivity
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultActivity
import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultViewModel
import it.zenvolio.propulse.ui.home.report.alarmtypes.AlarmTypesActivity
import it.zenvolio.propulse.ui.splash.SplashActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The events report with its alarm-type filter, the recent alarms and the push messages, against the
 * seed's alarms (stubs/backend data.json).
 */
@RunWith(RobolectricTestRunner::class)
class AlarmTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    /** An alarm of the seed: day = days before today (UTC), time = HH:mm UTC. */
    private class SeedAlarm(val id: String, val unitId: String, val unit: String, val typeId: String, val type: String, val text: String, day: Int, time: String) {
        /**
         * Midnight of today in UTC, shifted by day days, plus the minutes of time. For example,
         * day -2 and "06:10" give two UTC midnights back plus 6*60+10 = 370 minutes. The parsing
         * needs exactly "HH:mm": characters 0-1 are the hours and everything after index 3 is the
         * minutes.
         */
        val at: Long = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(day)
            .plusMinutes(time.substring(0, 2).toInt() * 60 + time.substring(3).toInt()).millis
    }

    /**
     * The filter keeps only alarms already in the past. Alarm 9005 (today, 00:35 UTC) drops out
     * when the suite runs earlier in the UTC day. Every expected list below is built from this
     * filtered list, so the assertions hold at any hour.
     */
    private val seed = listOf(
        SeedAlarm("9001", "5001", "Harvester 01", "3", "Low fuel level", "Fuel level below 15%", -2, "06:10"),
        SeedAlarm("9002", "5002", "Harvester 02", "2", "Geofence exit", "Harvester 02 left the geofence 'Farm north'", -2, "03:45"),
        SeedAlarm("9003", "5003", "Tractor 01", "4", "Engine diagnostic (DM1)", "SPN 110 FMI 0: coolant temperature high", -1, "02:20"),
        SeedAlarm("9004", "5005", "Excavator 01", "5", "Maintenance due", "Service due in 20 engine hours", -1, "08:00"),
        SeedAlarm("9005", "5004", "Tractor 02", "1", "Geofence entry", "Tractor 02 entered the geofence 'Depot'", 0, "00:35"),
        SeedAlarm("9006", "5001", "Harvester 01", "6", "Engine overheating", "Engine temperature above 105 \u00b0C", -3, "07:15")
    ).filter { it.at <= System.currentTimeMillis() }

    /** demo's javaDateFormat and javaTimeFormat. */
    private fun shown(at: Long) = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(at))

    /** The rows a list shows, laid out at a size that holds all of them. */
    private fun rows(list: RecyclerView): List<View> {
        // Measuring at exactly 1080 by 20000 px and laying out at that size gives the RecyclerView
        // room to bind every item. childCount then matches the item count instead of only the rows
        // that would fit on a screen. A list taller than 20000 px would still be cut.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads the text of a TextView inside a row. It throws if the row has no view with that id, so
     * a layout change fails the test at this point.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Resolves two levels: the fragment in the home screen's content_frame, then the child
     * fragment in container. The !! makes a test fail at once if either fragment is not attached
     * yet.
     */
    private fun homeTab(home: HomeActivity, container: Int): Fragment =
        home.supportFragmentManager.findFragmentById(R.id.content_frame)!!.childFragmentManager.findFragmentById(container)!!

    /** The list of the recent-alarms tab (its results fragment sits in the tab's content frame). */
    private fun recentList(home: HomeActivity): RecyclerView {
        // The recent-alarms results fragment is nested in the tab fragment's own content_frame, so
        // lookups go through that tab fragment's childFragmentManager.
        val tabs = home.supportFragmentManager.findFragmentById(R.id.content_frame)!!.childFragmentManager
        // The fragment and its view appear asynchronously, so this waits for the view before
        // searching it for the list.
        TestHost.waitUntil("the recent alarms") { tabs.findFragmentById(R.id.content_frame)?.view != null }
        val list = tabs.findFragmentById(R.id.content_frame)!!.requireView().findViewById<RecyclerView>(R.id.rv)
        // The data loads after the view exists. This second wait ensures callers get a list that
        // already has rows to lay out.
        TestHost.waitUntil("the recent alarms") { list.adapter!!.itemCount > 0 }
        return list
    }

    @Test
    fun `the events entry of the report tab opens the events report`() {
        val home = TestHost.signIn()
        home.findViewById<View>(R.id.btnNavigationReport).performClick()
        val list = homeTab(home, R.id.ffReportContainer).requireView().findViewById<RecyclerView>(R.id.rv)
        TestHost.waitUntil("the reports") { list.adapter!!.itemCount > 0 }
        // The row is matched by the translated label, the same text the report row shows, so this
        // follows the vocabulary rather than a fixed string. single() fails if no row, or more
        // than one row, carries that label.
        val events = Vocabulary.getTranslation(home, home.getString(R.string.voc_app_mobile_reportAlarms))
        rows(list).single { it.text(R.id.report_text) == events }.performClick()

        // nextActivity hands back the Intent the click started. Only its target class is checked
        // here; the screen itself is not built.
        assertEquals(AlarmActivity::class.java.name, TestHost.nextActivity(home).component!!.className)
    }

    @Test
    fun `the events report lists the alarms of the selected units in the period, then of the ticked type`() {
        TestHost.signIn()
        // What the wizard leaves: the units ticked in its equipment step, and the Intent of its last step.
        val wizard = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
        // The selection view model is taken from the wizard activity through its own factory, the
        // same way that screen would obtain it. The units added here are then saved before the
        // result screen is opened.
        val selection = ViewModelProvider(wizard, wizard.viewModelFactory).get(FleetSelectionViewModel::class.java)
        val units = mapOf("5001" to "Harvester 01", "5002" to "Harvester 02")
        units.forEach { (id, name) -> selection.addItem(EquipmentInfoUiModel(unitId = id, unitName = name, statusId = 0, timestamp = 0, odometer = null, fuelLevel = null, lastPositionTimestamp = 0, lastUpdateTimestamp = 0, lastPosition = null)) }
        selection.saveSelectedEquipments()
        // Saving is asynchronous. Waiting for the result LiveData to read true ensures the result
        // screen loads the saved units.
        TestHost.waitUntil("the selection saved") { selection.getSetResult().value == true }
        // The period starts at UTC midnight two days back and ends now. With units 5001 and 5002
        // this keeps 9001 (day -2, 06:10) and 9002 (day -2, 03:45). It excludes 9006, which is
        // three days back.
        val from = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay().minusDays(2)
        val to = DateTime.now()
        val controller = Robolectric.buildActivity(AlarmResultActivity::class.java, AlarmResultActivity.newIntent(wizard, from, to)).setup()
        val result = controller.get()
        val list = result.findViewById<RecyclerView>(R.id.rv)

        // The expected rows are newest first: 9001 and then 9002. The `in units` check tests the
        // map's keys, which are the unit ids.
        val expected = seed.filter { it.unitId in units && it.at >= from.millis }.sortedByDescending { it.at }
        TestHost.waitUntil("the events") { list.adapter!!.itemCount == expected.size }
        assertEquals(expected.map { it.unit to it.text }, rows(list).map { it.text(R.id.alarm_title) to it.text(R.id.alarm_text) })
        // Only the end of the timestamp text is compared. The text before ": " is a label, and the
        // formatted time must match shown() for the newest alarm.
        assertTrue(rows(list)[0].text(R.id.alarm_timestamp).endsWith(": " + shown(expected[0].at)))

        // Filter by type: tick one type on the alarm-type screen and apply; rows shown in full before it start collapsed.
        rows(list).forEach { it.findViewById<View>(R.id.alarm_show_more).performClick() }
        // The filter button starts the alarm-type screen for a result. The recorded request is
        // kept so its result can be delivered back to the same requestCode.
        result.findViewById<View>(R.id.filter_btn).performClick()
        val filter = shadowOf(result).nextStartedActivityForResult
        assertEquals(AlarmTypesActivity::class.java.name, filter.intent.component!!.className)
        val types = Robolectric.buildActivity(AlarmTypesActivity::class.java, filter.intent).setup().get()
        val typeList = types.findViewById<RecyclerView>(R.id.rv)
        // Waits for six rows, one for each distinct type id in the seed.
        TestHost.waitUntil("the alarm types") { typeList.adapter!!.itemCount == 6 }
        // The newest expected alarm is 9001, so the ticked type is "Low fuel level" (type 3).
        val ticked = expected.first()
        // The type's checkbox has the id checkbox_geofence in every row, whatever the type is.
        rows(typeList).single { it.text(R.id.alarm_type_name_tv) == ticked.type }.findViewById<CheckBox>(R.id.checkbox_geofence).isChecked = true
        types.findViewById<View>(R.id.apply_btn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(types).resultCode)
        // Delivering the types screen's result Intent to the result screen stands in for the
        // system's onActivityResult round trip.
        shadowOf(result).receiveResult(filter.intent, Activity.RESULT_OK, shadowOf(types).resultIntent)

        // Only 9001 has type 3 among the expected rows, so the filtered list has one row.
        val filtered = expected.filter { it.typeId == ticked.typeId }
        TestHost.waitUntil("the filtered events") { list.adapter!!.itemCount == filtered.size }
        assertEquals(filtered.map { it.text }, rows(list).map { it.text(R.id.alarm_text) })
        // Every row was expanded before filtering. This checks that each row of the new list
        // starts collapsed, with its "show more" control visible again.
        assertTrue(rows(list).all { it.findViewById<View>(R.id.alarm_show_more).visibility == View.VISIBLE })
    }

    @Test
    fun `the recent alarms are the last 7 days' newest first, and showing more of one marks it read`() {
        val home = TestHost.signIn()
        // KIS has no recent-alarms tab button; the tab's list is still built.
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnNavigationRecentAlarm).visibility)
        // The list is still reachable through the fragments even though the tab's button is
        // hidden.
        val list = recentList(home)
        // Every seeded alarm is at most three days old, so this is the whole filtered seed, newest
        // first. Before 00:35 UTC the order is 9004, 9003, 9001, 9002, 9006.
        val recent = seed.filter { it.at >= DateTime.now().minusDays(7).millis }.sortedByDescending { it.at }
        assertEquals(recent.map { it.unit }, rows(list).map { it.text(R.id.alarm_title) })

        // The row index is taken from the expected order. This relies on the rendered rows
        // following that same newest-first order, which the assertion above already checked.
        val row = recent.indexOfFirst { it.id == "9003" }
        rows(list)[row].findViewById<View>(R.id.alarm_show_more).performClick()
        // Marking an alarm read is asynchronous. The row's priority label turns to "READ" only
        // after the update comes back.
        TestHost.waitUntil("the alarm read") { rows(list)[row].text(R.id.alarm_priority) == "READ" }
    }

    @Test
    fun `a data message gives a notification that opens the app, and on an open screen a banner whose dialog marks the alarm read`() {
        val home = TestHost.signIn()
        val alarm = seed.single { it.id == "9004" }
        // a report screen's banner takes no room until a message comes
        val report = Robolectric.buildActivity(AlarmActivity::class.java, Intent(home, AlarmActivity::class.java)).setup().get()
        assertEquals(View.GONE, report.findViewById<View>(R.id.notification_container).visibility)
        // The messaging service is created through Robolectric and called directly, so no real
        // push delivery is involved.
        val service = Robolectric.buildService(FirebaseMessaggingService::class.java).create().get()
        // Only the data map is set. Title, body, timestamp, alarm id and unit id are passed as
        // strings, with the timestamp in epoch milliseconds.
        service.onMessageReceived(RemoteMessage(mapOf("title" to alarm.type, "body" to alarm.text,
            "alarmTimestamp" to alarm.at.toString(), "alarmId" to alarm.id, "unitId" to alarm.unitId)))

        // single() requires that exactly one notification was posted for the message.
        val notification = shadowOf(home.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(alarm.type, shadowOf(notification).contentTitle)
        assertEquals(alarm.text, shadowOf(notification).contentText)
        // Tapping the notification relaunches the app through its splash screen, not any
        // particular alarm screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        val banner = home.findViewById<View>(R.id.notification_container)
        TestHost.waitUntil("the banner") { banner.visibility == View.VISIBLE }
        assertEquals(alarm.type, home.findViewById<TextView>(R.id.notification_title_tv).text.toString())
        // The banner title is checked on both screens built before the message arrived.
        assertEquals(alarm.type, report.findViewById<TextView>(R.id.notification_title_tv).text.toString())
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.notification_container).visibility)
        // The vibrator shadow records the duration of the last vibration. A positive value shows
        // that the message made the device vibrate.
        assertTrue(shadowOf(home.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds > 0)

        // Tapping the banner opens a dialog whose message is the alarm text, then a line break,
        // then the alarm time in the format of shown().
        banner.performClick()
        TestHost.waitUntil("the alarm dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(alarm.text + "\n" + shown(alarm.at), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The view model is taken from the home activity's scope, the same scope the banner's
        // dialog works through.
        val marked = ViewModelProvider(home, home.viewModelFactory).get(AlarmResultViewModel::class.java).markAsReadState
        TestHost.waitUntil("the alarm marked read") { marked.value == true }
        // A fresh home screen is built, so the recent list is loaded again after the mark instead
        // of reusing the earlier list.
        val list = recentList(Robolectric.buildActivity(HomeActivity::class.java).setup().get())
        // 9004 is the newest alarm once 9005 is filtered out, and the second newest otherwise.
        val row = seed.filter { it.at >= DateTime.now().minusDays(7).millis }.sortedByDescending { it.at }.indexOf(alarm)
        TestHost.waitUntil("the alarm read") { rows(list)[row].text(R.id.alarm_priority) == "READ" }
    }

    @Test
    fun `a message tapped in the system tray opens the home screen as opened from a notification`() {
        TestHost.signIn()
        val alarm = seed.first()
        // The tray hands the message's data to the launcher activity as extras.
        val tapped = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .putExtra(FirebaseMessaggingService.titleKey, alarm.type).putExtra(FirebaseMessaggingService.bodyKey, alarm.text)
            .putExtra(FirebaseMessaggingService.alarmIdKey, alarm.id).putExtra(FirebaseMessaggingService.unitIdKey, alarm.unitId)
        // Clears the Intents already started, such as those left by signIn. nextActivity then
        // returns the one this splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tapped).setup().get()
        val home = TestHost.nextActivity(splash)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The extra tells the home screen that it was opened from a notification.
        assertTrue(home.getBooleanExtra(HomeActivity.EXTRA_NOTIFICATION_CLICKED, false))
    }
}
