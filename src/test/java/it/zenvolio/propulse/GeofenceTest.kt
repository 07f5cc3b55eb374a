/*
 * Drives the geofence screens: the list reached from the map tab and its search, drawing a
 * polygon, the name, priority and notification form with its group and equipment pickers, editing
 * and deleting. Robolectric does not hand results between activities, so every screen that returns
 * a result is finished first and its result is passed to the opener with returnResult. The host
 * starts once for the class, so data saved by one test can be seen by later ones; that is why the
 * map test accepts any name starting with "North fields". Map checks go through the extensions
 * library's map, found inside a screen's views and awaited through its ready callback.
 */
package it.zenvolio.propulse

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.EditableGeofenceShape
import it.zenvolio.propulse.entity.GeofenceLatLng
import it.zenvolio.propulse.entity.GeofenceShapeType
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.creategeofence.CreateGeofenceActivity
import it.zenvolio.propulse.ui.creategeofencename.AssignEquipmentActivity
import it.zenvolio.propulse.ui.creategeofencename.AssignNotificationGroupActivity
import it.zenvolio.propulse.ui.creategeofencename.CreateGeofenceNameActivity
import it.zenvolio.propulse.ui.geofence.GeofenceListActivity
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.map.MapFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * Geofences: the list reached from the map tab, drawing a shape, the name and notification form,
 * the equipment and group pickers, edit and delete, against the backend stand-in's fence profiles
 * (seed: "North fields" polygon with Harvester 01 and Tractor 01, "Workshop yard" circle of 400 m).
 */
@RunWith(RobolectricTestRunner::class)
class GeofenceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    /** Logs in through the login screen; the session is stored for the screens opened next. */
    private fun logIn(username: String = "demo", password: String = "Demo#2024") =
        TestHost.nextActivity(TestHost.login(TestHost.launch(), username, password))

    /**
     * Builds the list from its own intent and waits until it shows at least one name, so the tests
     * below rely on some geofence existing.
     */
    private fun openList(): GeofenceListActivity =
        shown(start(GeofenceListActivity::class.java, GeofenceListActivity.newIntent(RuntimeEnvironment.getApplication())).get())

    /**
     * Waits until at least one name has been read from the list's rows.
     */
    private fun shown(list: GeofenceListActivity) = list.also {
        TestHost.waitUntil("the geofences") { names(it).isNotEmpty() }
    }

    /**
     * The map fragment is a child of one of the home screen's top-level fragments, so child
     * managers are searched; the loop repeats until that fragment exists and has a view.
     */
    private fun mapFragment(home: HomeActivity): MapFragment {
        var map: MapFragment? = null
        TestHost.waitUntil("the map tab") {
            map = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<MapFragment>().firstOrNull()
            map?.view != null
        }
        // Not null here, since the wait only ends once the fragment's view exists.
        return map!!
    }

    /** The stand-in map shown in the view. */
    private fun mapIn(view: View): GoogleMap {
        // The first MapView in the tree; descendants lists a view before its children.
        val mapView = descendants(view).filterIsInstance<MapView>().first()
        var map: GoogleMap? = null
        // The map is only delivered through the ready callback, so the captured variable is polled
        // until it is set.
        mapView.getExtendedMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                map = googleMap
            }
        })
        TestHost.waitUntil("the map") { map != null }
        return map!!
    }

    /**
     * The view itself, then each child's subtree in order, depth first.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    /**
     * Checks that the intent targets the expected class, so wrong navigation fails here instead of
     * building a screen from a mismatched intent.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The rows the list shows on the screen, once its next frame has laid them out. */
    private fun rows(list: RecyclerView): List<View> {
        // Advances the main looper by 100 ms so pending layout runs; a hidden list, for example
        // one replaced by an empty view, counts as having no rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return if (list.isShown) (0 until list.childCount).map { list.getChildAt(it) } else emptyList()
    }

    private fun names(list: GeofenceListActivity) =
        rows(list.findViewById(R.id.rv)).map { it.findViewById<TextView>(R.id.geofence_name_tv).text.toString() }

    /**
     * Throws if no shown row carries the name, so the name must be on screen.
     */
    private fun row(list: GeofenceListActivity, name: String) =
        rows(list.findViewById(R.id.rv)).first { it.findViewById<TextView>(R.id.geofence_name_tv).text.toString() == name }

    /**
     * The expected names are compared as an exact ordered list, not as a subset.
     */
    private fun search(list: GeofenceListActivity, text: String, expected: List<String>) {
        list.findViewById<EditText>(R.id.search_et).setText(text)
        TestHost.waitUntil("the geofences matching '$text'") { names(list) == expected }
    }

    /** Hands a screen's result back to the screen that opened it, as Android does when it closes. */
    private fun returnResult(from: Activity, to: Activity, opened: Intent) {
        // Only a finished screen has a final result; it is delivered against the intent that
        // opened it.
        assertTrue(from.isFinishing)
        shadowOf(to).receiveResult(opened, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /**
     * Waits until the most recent AlertDialog is showing, confirms it, then waits for it to close
     * so the next step does not see it.
     */
    private fun confirmLatestDialog() {
        var dialog: AlertDialog? = null
        TestHost.waitUntil("a dialog") { dialog = ShadowAlertDialog.getLatestAlertDialog(); dialog?.isShowing == true }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitUntil("the dialog to close") { !dialog!!.isShowing }
    }

    /**
     * Taps the group in the picker that a level's button opens, after typing the search if one is
     * given; the picker lists "no group" first.
     */
    private fun pickGroup(form: CreateGeofenceNameActivity, button: Int, group: String, search: String? = null) {
        // Tapping the level's button starts the picker; the picker's result goes back to the form
        // at the end.
        TestHost.tap(form.findViewById(button))
        val pickerIntent = TestHost.nextActivity(form)
        val picker = start(AssignNotificationGroupActivity::class.java, pickerIntent).get()
        assertEquals("Filter by", picker.findViewById<EditText>(R.id.search_et).hint.toString())
        val groups = picker.findViewById<RecyclerView>(R.id.rv)
        // The "no group" row is looked up before any search is typed, while the whole list is
        // still shown.
        ReportWizard.row(groups, R.id.group_radio_btn, "No notification group assigned")
        search?.let { picker.findViewById<EditText>(R.id.search_et).setText(it) }
        TestHost.tap(ReportWizard.row(groups, R.id.group_radio_btn, group))
        // Exactly one radio button may be checked, and it must be the tapped group.
        assertEquals(listOf(group), rows(groups).map { it.findViewById<RadioButton>(R.id.group_radio_btn) }.filter { it.isChecked }.map { it.text.toString() })
        TestHost.tap(picker.findViewById(R.id.assign_btn))
        returnResult(picker, form, pickerIntent)
    }

    /** Taps the corners on the map of the drawing screen, then the first corner again to close the polygon. */
    private fun drawPolygon(create: CreateGeofenceActivity, corners: List<LatLng>) {
        // The drawing screen's map is found in its whole window, not only in its content view.
        val map = mapIn(create.window.decorView)
        // The equipment markers show that the map has loaded its data before drawing starts.
        TestHost.waitUntil("the equipment on the map") { map.markers.isNotEmpty() }
        // the user zooms in on the place first
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(corners.first(), 14f))
        TestHost.tap(create.findViewById(R.id.btn_create_polygon))
        // Once polygon mode is chosen, the circle button is expected to hide; the taps below add
        // the first corner again at the end, so four corners give five map clicks.
        assertFalse(create.findViewById<View>(R.id.btn_create_circle).isShown)
        (corners + corners.first()).forEach { map.performMapClick(it) }
    }

    @Test
    fun `the map tab opens the list, which searches and shows the ticked geofences on the map`() {
        val home = TestHost.signIn()
        val mapTab = mapFragment(home)
        // The map is taken from the map tab's view, where the ticked geofences should later be
        // drawn.
        val map = mapIn(mapTab.requireView())
        val geofences = mapTab.requireView().findViewById<TextView>(R.id.geofence_iv)
        TestHost.waitUntil("the geofence button") { geofences.visibility == View.VISIBLE }
        assertEquals("Geofence", geofences.text.toString())
        geofences.performClick()
        val opened = TestHost.nextActivity(home)
        // The home screen is paused by hand because the list would cover it; the reflective resume
        // below puts it back in front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home) // the list covers it
        val list = shown(start(GeofenceListActivity::class.java, opened).get())

        // The search ignores case, so "YARD" finds "Workshop yard".
        search(list, "YARD", listOf("Workshop yard"))
        row(list, "Workshop yard").findViewById<View>(R.id.geofence_checkbox_container).performClick()
        list.findViewById<EditText>(R.id.search_et).setText("north") // the edit test renames it
        // Only a single row whose name starts with "North fields" is accepted, whether or not the
        // edit test has renamed it.
        TestHost.waitUntil("North fields") { names(list).singleOrNull()?.startsWith("North fields") == true }
        rows(list.findViewById(R.id.rv))[0].findViewById<View>(R.id.geofence_checkbox_container).performClick()
        // See on map finishes the list with RESULT_OK, and that result is handed to the home
        // screen before it resumes.
        list.findViewById<View>(R.id.btn_see_on_map).performClick()
        TestHost.waitUntil("the list to close") { list.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        returnResult(list, home, opened)
        // back in front: the activity resumes with its fragments (what ActivityController.resume does)
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, home, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "result"))

        // the map tab draws the seed circle (centre [102.736, 16.4555], radius 400 m) and polygon
        TestHost.waitUntil("the geofences on the map") { map.circles.size == 1 && map.polygons.size == 1 }
        // The radius is compared with no tolerance, so it must be exactly 400 metres.
        assertEquals(400.0, map.circles[0].radius, 0.0)
        // LatLng takes latitude first, so the centre given as longitude 102.736 and latitude
        // 16.4555 becomes LatLng(16.4555, 102.736).
        assertEquals(LatLng(16.4555, 102.736), map.circles[0].center)
        // Pairs are written longitude first and swapped below, so 102.805 to 16.380 becomes
        // LatLng(16.380, 102.805); the ring repeats its first point, giving five points.
        val ring = listOf(102.805 to 16.380, 102.825 to 16.380, 102.825 to 16.395, 102.805 to 16.395, 102.805 to 16.380)
        assertEquals(ring.map { LatLng(it.second, it.first) }, map.polygons[0].points)
    }

    @Test
    fun `a self-crossing polygon is refused by the validation and the shape can be cancelled`() {
        // The drawing screen is opened directly once the session is stored.
        logIn()
        val create = start(CreateGeofenceActivity::class.java, CreateGeofenceActivity.createIntent(RuntimeEnvironment.getApplication())).get()
        // a bow tie: the edges (0,1)-(2,3) and (3,0)-(1,2) cross
        drawPolygon(create, listOf(LatLng(16.40, 102.80), LatLng(16.42, 102.82), LatLng(16.40, 102.82), LatLng(16.42, 102.80)))
        // The expected toast is the translated invalid-shape message.
        val refusal = create.translate(create.getString(R.string.voc_app_mobile_am_validation_area_shape_notValid))
        TestHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast()?.toString() == refusal }
        // A refused shape keeps the confirm panel hidden, so it cannot be confirmed.
        assertEquals(View.GONE, create.findViewById<View>(R.id.ll_confirm_shape).visibility)

        // cancelling the shape clears the drawing and offers the shapes again
        TestHost.tap(create.findViewById(R.id.btn_cancel_polygon))
        // Cancelling shows the shape chooser again, and the map must have no polygon left.
        TestHost.waitUntil("the shape chooser") { create.findViewById<View>(R.id.ll_chose_shape).visibility == View.VISIBLE }
        assertTrue(mapIn(create.window.decorView).polygons.isEmpty())
    }

    @Test
    fun `without ADM_GEOFENCE_ADD the list offers no creation`() {
        // This user lacks the right to add geofences, so the create button is expected to be GONE.
        logIn("viewer", "Viewer#2024")
        assertEquals(View.GONE, openList().findViewById<View>(R.id.btn_create_geofence).visibility)
    }

    @Test
    fun `a polygon drawn from the list is named, given units and a group and saved, then listed with its units`() {
        logIn()
        val list = openList()
        TestHost.tap(list.findViewById(R.id.btn_create_geofence))
        val create = start(CreateGeofenceActivity::class.java, TestHost.nextActivity(list)).get()
        // Corners in order around a rectangle, so no edges cross and the shape is accepted.
        drawPolygon(create, listOf(LatLng(16.40, 102.80), LatLng(16.40, 102.82), LatLng(16.42, 102.82), LatLng(16.42, 102.80)))
        // Only a valid shape shows the confirm panel, whose button starts the name form.
        TestHost.waitUntil("the valid shape") { create.findViewById<View>(R.id.ll_confirm_shape).visibility == View.VISIBLE }
        TestHost.tap(create.findViewById(R.id.btn_confirm_shape))
        val formIntent = TestHost.nextActivity(create)
        val form = start(CreateGeofenceNameActivity::class.java, formIntent).get()

        // The name, one crossing direction and a priority are set before the groups and units.
        form.findViewById<EditText>(R.id.geofence_name_et).setText("Pond meadow")
        form.findViewById<CheckBox>(R.id.check_from_outside_to_inside).performClick()
        form.findViewById<RadioButton>(R.id.priority_medium).performClick()
        // level 1 group: the picker lists "no group" first, then the company's groups (seed: G1, G2)
        pickGroup(form, R.id.assign_group_btn_1, "Workshop", search = "work")
        // The assigned group's text ends with a space and the group's name, and the button changes
        // to "Change group".
        assertTrue(form.findViewById<TextView>(R.id.notification_1_group_assigned_tv).text.endsWith(" Workshop"))
        assertEquals("Change group", form.findViewById<TextView>(R.id.assign_group_btn_1).text.toString())
        // a level 2 group shows its timeout, which the dialog sets
        pickGroup(form, R.id.assign_group_btn_2, "Field supervisors")
        // The level 2 group reveals its timeout row, and the value typed in the dialog is copied
        // back to it after OK.
        val timeout = form.findViewById<TextView>(R.id.notification_2_timeout_tv)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.notification_2_group).visibility)
        timeout.performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<EditText>(R.id.notification_timeout_tv).setText("15")
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.dialog_ok_btn).performClick()
        assertEquals("15", timeout.text.toString())

        // equipment: fleet "Harvesting" (seed F1: Harvester 01, Harvester 02, Excavator 01), tick two
        TestHost.tap(form.findViewById(R.id.assign_btn))
        // The equipment picker returns its result to the form, so its intent is kept for
        // returnResult.
        val assignIntent = TestHost.nextActivity(form)
        val assign = start(AssignEquipmentActivity::class.java, assignIntent).get()
        // Tapping a fleet opens its units as the step tagged TAG_FRAGMENT_ASSIGN_FLEET; two units
        // are ticked there.
        TestHost.tap(ReportWizard.row(assign.findViewById(R.id.rv), R.id.fleet_name_tv, "Harvesting").findViewById(R.id.container))
        val units = ReportWizard.step(assign, "TAG_FRAGMENT_ASSIGN_FLEET")
        listOf("Harvester 01", "Harvester 02").forEach {
            TestHost.tap(ReportWizard.row(units.findViewById(R.id.rv), R.id.equipment_name_tv, it).findViewById(R.id.equipment_item_container))
        }
        TestHost.tap(units.findViewById(R.id.generate_btn))
        // The generate button finishes the picker, which must happen before its result can be
        // handed back.
        TestHost.waitUntil("the picker to close") { assign.isFinishing }
        returnResult(assign, form, assignIntent)
        TestHost.waitUntil("the assigned units") { form.findViewById<View>(R.id.assign_view_all_btn).visibility == View.VISIBLE }
        TestHost.tap(form.findViewById(R.id.assign_view_all_btn))
        val assigned = ShadowAlertDialog.getLatestAlertDialog().findViewById<RecyclerView>(R.id.assigned_rv)
        // Each ticked unit must appear, and the count of two rules out extra rows.
        listOf("Harvester 01", "Harvester 02").forEach { ReportWizard.row(assigned, R.id.fleet_name, it) }
        assertEquals(2, assigned.childCount)
        TestHost.tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok_btn))

        // Save is expected to be enabled once the name, a direction, groups and units are set.
        assertTrue(form.findViewById<View>(R.id.btn_save).isEnabled)
        form.findViewById<View>(R.id.btn_save).performClick()
        confirmLatestDialog()
        // The form's result goes back to the drawing screen, which is then expected to finish as
        // well.
        returnResult(form, create, formIntent)
        assertTrue(create.isFinishing)

        val again = openList()
        search(again, "pond", listOf("Pond meadow"))
        row(again, "Pond meadow").findViewById<View>(R.id.geofence_edit_btn).performClick()
        val edit = start(CreateGeofenceNameActivity::class.java, TestHost.nextActivity(again)).get()
        // The saved form loads asynchronously; the unit count, the level 1 group and the level 2
        // timeout must match what was saved.
        TestHost.waitUntil("the saved units") { edit.findViewById<TextView>(R.id.equipment_tv).text.toString() == "Assigned equipment: 2" }
        assertTrue(edit.findViewById<TextView>(R.id.notification_1_group_assigned_tv).text.endsWith(" Workshop"))
        assertEquals("15", edit.findViewById<TextView>(R.id.notification_2_timeout_tv).text.toString())
    }

    @Test
    fun `editing a geofence loads its form and saves the new name and priority`() {
        logIn()
        val list = openList()
        search(list, "north", listOf("North fields"))
        row(list, "North fields").findViewById<View>(R.id.geofence_edit_btn).performClick()
        var formIntent = TestHost.nextActivity(list)
        var form = start(CreateGeofenceNameActivity::class.java, formIntent).get()
        val name = form.findViewById<EditText>(R.id.geofence_name_et)
        // The form loads the saved geofence asynchronously, so nothing is checked before the name
        // arrives.
        TestHost.waitUntil("the loaded form") { name.text.toString() == "North fields" }
        // seed: priority 5, group G1, Harvester 01 and Tractor 01 assigned
        assertTrue(form.findViewById<RadioButton>(R.id.priority_medium).isChecked)
        assertFalse(form.findViewById<RadioButton>(R.id.priority_low).isChecked)
        assertTrue(form.findViewById<TextView>(R.id.notification_1_group_assigned_tv).text.endsWith(" Field supervisors"))
        TestHost.waitUntil("the assigned units") { form.findViewById<View>(R.id.assign_view_all_btn).visibility == View.VISIBLE }

        // Renames the geofence and raises its priority; later tests see the new name, since the
        // host keeps data across the class.
        name.setText("North fields east")
        form.findViewById<RadioButton>(R.id.priority_high).performClick()
        form.findViewById<View>(R.id.btn_save).performClick()
        confirmLatestDialog()
        // A confirmed save finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        val again = openList()
        // Only the renamed entry may match, so the old name must be gone.
        search(again, "north", listOf("North fields east"))
        row(again, "North fields east").findViewById<View>(R.id.geofence_edit_btn).performClick()
        formIntent = TestHost.nextActivity(again)
        form = start(CreateGeofenceNameActivity::class.java, formIntent).get()
        TestHost.waitUntil("the loaded form") { form.findViewById<EditText>(R.id.geofence_name_et).text.toString() == "North fields east" }
        assertTrue(form.findViewById<RadioButton>(R.id.priority_high).isChecked)
    }

    @Test
    fun `a geofence is deleted from the list after confirming`() {
        logIn()
        // A finished square built in code, with its first point repeated at the end, so the test
        // needs no drawing.
        val square = EditableGeofenceShape(GeofenceShapeType.POLYGON, isFinished = true).apply {
            listOf(16.30 to 102.70, 16.30 to 102.71, 16.31 to 102.71, 16.31 to 102.70, 16.30 to 102.70)
                .forEach { polygon.add(GeofenceLatLng(it.first, it.second)) }
        }
        val form = start(CreateGeofenceNameActivity::class.java,
            CreateGeofenceNameActivity.createIntent(RuntimeEnvironment.getApplication(), square, "")).get()
        form.findViewById<EditText>(R.id.geofence_name_et).setText("Old pen")
        // The geofence is saved with a crossing direction set, then found in a fresh list.
        form.findViewById<CheckBox>(R.id.check_from_inside_to_outside).performClick()
        form.findViewById<View>(R.id.btn_save).performClick()
        confirmLatestDialog()

        val list = openList()
        search(list, "old pen", listOf("Old pen"))
        row(list, "Old pen").findViewById<View>(R.id.geofence_delete_btn).performClick()
        // The delete only happens after the confirmation dialog.
        confirmLatestDialog()
        // With no match the list is hidden, so its names come back empty.
        TestHost.waitUntil("the list without it") { names(list).isEmpty() }
        // A fresh list shows whether the geofence is gone on the server and not only in the old
        // screen.
        assertFalse(names(openList()).contains("Old pen"))
    }
}
