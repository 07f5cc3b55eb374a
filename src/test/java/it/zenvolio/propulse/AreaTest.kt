/*
 * Exercises the area-measurement screens: listing, searching, drawing a field, its recap, details,
 * editing, deleting, and the rules for locked fields, point limits and the ngan picker. Tests
 * chain screens by taking the Intent each one starts, asserting its target class and building it
 * with Robolectric. Returned results are handed back with receiveResult. Expected sizes are
 * computed independently from the same points with SphericalUtil.computeArea divided by 1600 m²
 * per rai, then formatted as whole rai and ngan the way the screens show them. Map work goes
 * through the extended GoogleMap fetched from each screen's MapView, with the main looper idled
 * after every tap.
 */
package it.zenvolio.propulse

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.maps.android.SphericalUtil
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.GeofenceLatLng
import it.zenvolio.propulse.ui.area_measurement.detail.AreaDetailActivity
import it.zenvolio.propulse.ui.area_measurement.draw.DrawAreaActivity
import it.zenvolio.propulse.ui.area_measurement.edit.EditAreaActivity
import it.zenvolio.propulse.ui.area_measurement.edit.EditAreaRecapActivity
import it.zenvolio.propulse.ui.area_measurement.list.AreaListActivity
import it.zenvolio.propulse.ui.area_measurement.list.AreaMeasurementAdapter
import it.zenvolio.propulse.ui.area_measurement.recap.DrawAreaRecapActivity
import it.zenvolio.propulse.ui.income.IncomeActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Area measurement: the list of fields, drawing one, its recap, details and edit, against the
 * backend stand-in (seed: the demo user's area unit is rai; areas A001 locked, A002, A003).
 */
@RunWith(RobolectricTestRunner::class)
class AreaTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()

        /**
         * Divides computeArea's square metres into rai. For example, 88,944 m² is 55.59 rai.
         */
        const val SQUARE_METRES_PER_RAI = 1600.0
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Logs in as demo, so the session is stored for the screens opened next. */
    private fun signIn() {
        // The launcher's next Intent shows whether a session already exists. Only when it leads to
        // login does this sign in and consume the Intent that login starts, so later nextActivity
        // calls do not see it.
        val next = TestHost.launch()
        if (next.component!!.className == LoginActivity::class.java.name) {
            TestHost.nextActivity(TestHost.login(next, "demo", "Demo#2024"))
        }
    }

    /**
     * Waits for at least one name, so it is only usable while some areas exist.
     */
    private fun areaList(): AreaListActivity {
        signIn()
        val list = Robolectric.buildActivity(AreaListActivity::class.java,
            AreaListActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        TestHost.waitUntil("the areas") { names(list).isNotEmpty() }
        return list
    }

    /**
     * Asserting the target class first makes a wrong navigation fail with a clear class-name
     * mismatch rather than a later cast or view lookup error.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Opens whatever the given activity started last, after checking it is the expected type.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T = open(type, TestHost.nextActivity(from))

    private fun adapter(list: AreaListActivity) =
        list.findViewById<RecyclerView>(R.id.rv).adapter as AreaMeasurementAdapter

    /**
     * Reads names from the adapter's data rather than from rendered rows, so it covers items that
     * were never laid out. An empty list gives an empty result.
     */
    private fun names(list: AreaListActivity) = adapter(list).areas.map { it.name }

    private fun search(list: AreaListActivity, text: String) {
        list.findViewById<EditText>(R.id.search_et).setText(text)
        // The wait ends only when the list is non-empty and every name contains the text, ignoring
        // case. A search that matches nothing times out here.
        TestHost.waitUntil("the areas named $text") { names(list).let { it.isNotEmpty() && it.all { name -> name!!.contains(text, true) } } }
    }

    /** Taps the option of the area's row with these words (a vocabulary key's translation, or the words). */
    private fun option(list: AreaListActivity, name: String, words: String) {
        val dialog = options(list, name)
        // Checks that the options dialog shows a close icon before an option is picked.
        assertTrue(dialog.findViewById<android.widget.ImageView>(R.id.close_iv).drawable != null)
        // The text is matched after translation by the list screen's vocabulary. Plain words
        // without a translation are compared as they are.
        val row = find(dialog.window!!.decorView) { it is TextView && it.text.toString() == Vocabulary.getTranslation(list, words) }
        // The parent is tapped because the text sits inside the option's clickable row.
        TestHost.tap(row!!.parent as View)
    }

    /** Taps the options of the row of the area with this name and answers the dialog that opens. */
    private fun options(list: AreaListActivity, name: String): AlertDialog {
        // Searching first narrows the list, so the row with this name is bound and can be found.
        search(list, name)
        // The row is located by its name text, then its container is tapped, because the container
        // is what opens the options.
        TestHost.tap(ReportWizard.row(list.findViewById(R.id.rv), R.id.am_name_tv, name).findViewById(R.id.container))
        // The dialog opens after the tap is handled, so this waits until it is actually showing
        // before returning it.
        TestHost.waitUntil("the options") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** The shape editor of field A002, opened from its edit screen. */
    private fun shapeEditor(): Pair<EditAreaRecapActivity, EditAreaActivity> {
        // Opens the edit recap for A002 directly by Intent, without going through the list.
        signIn()
        val recap = open(EditAreaRecapActivity::class.java,
            EditAreaRecapActivity.newIntent(RuntimeEnvironment.getApplication(), "A002", false))
        // The recap's name field fills once the area has loaded. Opening the shape editor before
        // then would leave it nothing to edit.
        TestHost.waitUntil("the area") { text(recap, R.id.input_name).isNotEmpty() }
        recap.findViewById<View>(R.id.btn_edit_area).performClick()
        return Pair(recap, open(EditAreaActivity::class.java, recap))
    }

    private fun infoDialog(edit: EditAreaActivity) =
        edit.supportFragmentManager.findFragmentByTag("EditAreaInfoDialog") as androidx.fragment.app.DialogFragment?

    /** Taps a button of the dialog on top. */
    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        // Idling the main looper runs whatever the button's click posted before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Inside this class, mapOf(activity) calls this helper rather than Kotlin's map builder. It
     * takes the first MapView in the window and waits for its asynchronous map callback.
     */
    private fun mapOf(activity: Activity): GoogleMap {
        var map: GoogleMap? = null
        (find(activity.window.decorView) { it is MapView } as MapView).getExtendedMapAsync { map = it }
        TestHost.waitUntil("the map") { map != null }
        return map!!
    }

    /** A tap on the map, and the screen's answer to it before the next tap. */
    private fun tap(map: GoogleMap, point: LatLng) {
        // Idling after each click lets the screen add or move a marker before the next tap lands.
        map.performMapClick(point)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * A depth-first, pre-order search. The view itself is tested before its children, and children
     * are visited in index order, so the first match in that order wins.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), test) }.firstOrNull()
        else -> null
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Whether the whole view shows inside [within] (its window), as a user sees it. */
    private fun seen(view: View, within: View = view.rootView): Boolean {
        // Advancing the clock 100 ms lets pending layout and animation settle before positions are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val (at, box) = listOf(view, within).map { IntArray(2).also { xy -> it.getLocationInWindow(xy) }[1] }
        // Only the vertical extent is checked. For example, with the container at y=200 and 800 px
        // high, a 100 px view at y=950 ends at 1050, which is past 1000, so it does not count as
        // seen.
        return view.isShown && view.height > 0 && at >= box && at + view.height <= box + within.height
    }

    /** A size in rai as the screens show it: whole rai, then the rest in ngan (4 a rai) to 2 places. */
    private fun raiNgan(rai: Double): Pair<String, String> {
        // Going through rai.toString() keeps the decimal as printed rather than the binary
        // expansion a double would give BigDecimal. toBigInteger truncates toward zero to the
        // whole rai.
        val whole = BigDecimal(rai.toString()).toBigInteger().toBigDecimal()
        // The fraction times four is the ngan. For 12.075 rai the fraction 0.075 gives 0.300 ngan.
        val ngan = BigDecimal(rai.toString()).subtract(whole).multiply(BigDecimal(4))
        // The ngan is rounded HALF_UP to two places. For 55.59 rai, 0.59×4 = 2.36 gives ("55",
        // "2.36"), and for 12.075 it gives ("12", "0.30").
        return Pair(whole.toString(), BigDecimal(ngan.toDouble().toString()).setScale(2, RoundingMode.HALF_UP).toString())
    }

    private fun rai(points: List<LatLng>) = SphericalUtil.computeArea(points) / SQUARE_METRES_PER_RAI

    /**
     * Formats a size the way the drawing and detail screens print it, for example "55 rai 2.36
     * Ngan".
     */
    private fun shown(rai: Double) = raiNgan(rai).let { (whole, ngan) -> "$whole rai $ngan Ngan" }

    /**
     * The four vertices used for a drawn field and for the recap test. Its expected size is
     * computed from these same points.
     */
    private val field = listOf(
        LatLng(16.4100, 102.8500), LatLng(16.4100, 102.8515), LatLng(16.4088, 102.8517), LatLng(16.4087, 102.8501)
    )

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    fun `a field drawn with four points is named, listed with its size in rai and goes on to its income`() {
        val list = areaList()
        TestHost.tap(list.findViewById(R.id.btn_create_area))
        val createIntent = TestHost.nextActivity(list)
        val draw = open(DrawAreaActivity::class.java, createIntent)
        val map = mapOf(draw)
        // Before any point is placed, the size label shows the translated prompt instead of a
        // size.
        assertEquals(Vocabulary.getTranslation(draw, R.string.voc_app_mobile_am_drawCalculation), text(draw, R.id.tv_calculated_area))
        // the map types show only after "Map type", and close again
        val types = draw.findViewById<View>(R.id.container_map_type)
        assertEquals(View.GONE, types.visibility)
        TestHost.tap(draw.findViewById(R.id.button_select_map_type))
        TestHost.tap(draw.findViewById(R.id.btn_map_satellite))
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        TestHost.tap(draw.findViewById(R.id.btn_close_map_type))
        assertEquals(View.GONE, types.visibility)
        TestHost.tap(draw.findViewById(R.id.btn_draw))
        (field + LatLng(16.4095, 102.8530)).forEach { tap(map, it) }
        TestHost.tap(draw.findViewById(R.id.btn_undo))

        val size = rai(field)
        // The size the screen shows is compared with the test's own computation over the same four
        // points.
        TestHost.waitUntil("the size") { text(draw, R.id.tv_calculated_area) == shown(size) }
        assertTrue("the size on screen while drawing", seen(draw.findViewById(R.id.tv_calculated_area)))
        assertEquals(4, map.markers.size)
        TestHost.tap(draw.findViewById(R.id.btn_save))

        val recapIntent = TestHost.nextActivity(draw)
        val recap = open(DrawAreaRecapActivity::class.java, recapIntent)
        assertEquals(raiNgan(size), Pair(text(recap, R.id.rai_unit_tv), text(recap, R.id.ngan_tv)))
        recap.findViewById<EditText>(R.id.input_name).setText("Mango Orchard")
        recap.findViewById<EditText>(R.id.input_notes).setText("Young trees")
        recap.findViewById<View>(R.id.btn_continue).performClick()
        TestHost.waitUntil("the question") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The positive answer to the question after saving is what leads on to the income screen.
        answer(AlertDialog.BUTTON_POSITIVE)

        val created = shadowOf(recap).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(recap).resultCode)
        // The recap's result is passed to the drawing screen, which then finishes. Its own result
        // is passed to the list, which starts the income screen for the new area.
        shadowOf(draw).receiveResult(recapIntent, Activity.RESULT_OK, created)
        assertTrue(draw.isFinishing)
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(draw).resultIntent)
        val income = TestHost.nextActivity(list)
        assertEquals(IncomeActivity::class.java.name, income.component!!.className)
        // The income screen gets the same areaId the recap returned, so it opens for the new area.
        assertEquals(created.getStringExtra("areaId"), income.getStringExtra("areaId"))

        // The list still holds the new field, and its details show the drawn size and the notes.
        option(list, "Mango Orchard", "Details")
        val detail = open(AreaDetailActivity::class.java, list)
        TestHost.waitUntil("the detail") { text(detail, R.id.tvEquipmentName) == "Mango Orchard" }
        val rows = detail.findViewById<ViewGroup>(R.id.llEquipmentInfoList)
        assertEquals(shown(size), rows.getChildAt(0).findViewById<TextView>(R.id.tvEquipmentInfoValue).text.toString())
        assertEquals("Young trees", rows.getChildAt(1).findViewById<TextView>(R.id.tvEquipmentInfoValue).text.toString())
    }

    @Test
    fun `the map's area button opens the list of the company's fields`() {
        val home = TestHost.signIn()
        val button = home.findViewById<View>(R.id.btn_area_measurement)
        // The area button shows only after the home map has loaded, so it is waited for before the
        // click.
        TestHost.waitUntil("the area button") { button.visibility == View.VISIBLE }
        button.performClick()
        val list = open(AreaListActivity::class.java, home)
        TestHost.waitUntil("the areas") { names(list).isNotEmpty() }
        assertTrue(names(list).toString(), "Ban Nong Rice Field" in names(list))
    }

    @Test
    fun `the equipment panel's measure opens the drawing on the unit's day, a day back at a time`() {
        val home = TestHost.signIn()
        val map = MapTest.mapOf(home)
        // Takes the second seeded unit of company C100, whose position is used to reach its
        // marker.
        val unit = MapTest.seedUnits("C100")[1]
        MapTest.waitForMarkers(map, "the first markers") { it.isNotEmpty() }
        MapTest.moveTo(map, unit.position, 18f)
        // After zooming to 18, the wait ends only when the visible markers are exactly this unit's
        // marker. That one marker is then clicked.
        map.performMarkerClick(MapTest.waitForMarkers(map, "the unit's marker") { it == listOf(unit.id) }.single())
        val measure = home.findViewById<View>(R.id.tvMeasureText)
        // The measure action becomes visible and enabled only after the unit's panel has loaded.
        TestHost.waitUntil("the measure button") { measure.visibility == View.VISIBLE && measure.isEnabled }
        measure.performClick()

        val next = TestHost.nextActivity(home)
        assertEquals(DrawAreaActivity::class.java.name, next.component!!.className)
        val controller = Robolectric.buildActivity(DrawAreaActivity::class.java, next).setup()
        val draw = controller.get()
        // The day label is formatted with the demo user's seeded javaDateFormat pattern.
        val format = SimpleDateFormat(MapTest.seedValue("users", "demo", "javaDateFormat", "username"))
        val day = draw.findViewById<TextView>(R.id.summary_details_day_tv)
        TestHost.waitUntil("the day") { day.text.toString() == format.format(Date()) }
        // The next-day button is invisible on today and becomes visible once the screen moves one
        // day back.
        assertEquals(View.INVISIBLE, draw.findViewById<View>(R.id.next_day_btn).visibility)
        draw.findViewById<View>(R.id.previous_day_btn).performClick()
        val yesterday = format.format(Date(System.currentTimeMillis() - 24 * 3600 * 1000))
        assertEquals(yesterday, day.text.toString())
        assertEquals(View.VISIBLE, draw.findViewById<View>(R.id.next_day_btn).visibility)

        // the day's picker outlives a rotation (the screen starts on today again) and its day still applies
        TestHost.tap(day)
        // Recreating the activity mimics a configuration change. The picker fragment opened by the
        // tap survives it, while the screen itself starts on today again.
        val again = controller.recreate().get()
        val dayAgain = again.findViewById<TextView>(R.id.summary_details_day_tv)
        TestHost.waitUntil("today again") { dayAgain.text.toString() == format.format(Date()) }
        // Continuing in the surviving picker applies its day, which was yesterday when it opened,
        // to the recreated screen.
        TestHost.tap(again.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ENGINE_RESULT")!!.requireView().findViewById(R.id.btn_continue))
        assertEquals(yesterday, dayAgain.text.toString())
    }

    @Test
    fun `the list's search finds one of the fields`() {
        val list = areaList()
        assertTrue(names(list).toString(), names(list).size > 1 && "Ban Nong Rice Field" in names(list))
        // The lowercase "rice" matches "Ban Nong Rice Field" because the wait in search compares
        // names ignoring case.
        search(list, "rice")
        assertEquals(listOf("Ban Nong Rice Field"), names(list))
    }

    @Test
    fun `an item's details show the field's polygon, size and note`() {
        val list = areaList()
        option(list, "Ban Nong Rice Field", "Details")
        val detail = open(AreaDetailActivity::class.java, list)
        TestHost.waitUntil("the detail") { text(detail, R.id.tvEquipmentName) == "Ban Nong Rice Field" }
        val rows = detail.findViewById<ViewGroup>(R.id.llEquipmentInfoList)
        // 55.59 rai is shown as "55 rai 2.36 Ngan".
        assertEquals(shown(55.59), rows.getChildAt(0).findViewById<TextView>(R.id.tvEquipmentInfoValue).text.toString())
        assertEquals("Jasmine rice, wet season", rows.getChildAt(1).findViewById<TextView>(R.id.tvEquipmentInfoValue).text.toString())
        assertEquals(listOf(R.string.voc_app_mobile_am_labelAreaSize, R.string.voc_app_mobile_am_labelAreaNote).map { Vocabulary.getTranslation(detail, it) },
            (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvEquipmentInfoLabel).text.toString() })
        // the panel opens on the field's name, its rows under it
        val panel = detail.findViewById<View>(R.id.sliding_layout)
        // With the panel opened, the name and the first row's label must sit fully inside the
        // panel's bounds.
        assertTrue("the name and size on screen", listOf(detail.findViewById(R.id.tvEquipmentName), rows.getChildAt(0).findViewById<View>(R.id.tvEquipmentInfoLabel)).all { seen(it, panel) })
        // The detail map draws one polygon. Its ring has five points, because the closing point
        // repeats the first.
        assertEquals(5, mapOf(detail).polygons.single().points.size)
    }

    @Test
    fun `an item's add income opens the income screen for it`() {
        val list = areaList()
        option(list, "Sugarcane Plot East", list.getString(R.string.voc_app_mobile_am_addIncome))
        val income = TestHost.nextActivity(list)
        assertEquals(IncomeActivity::class.java.name, income.component!!.className)
        // A002 is the id of "Sugarcane Plot East" in the seed.
        assertEquals("A002", income.getStringExtra("areaId"))
    }

    @Test
    fun `deleting a field asks first and takes it off the list`() {
        val list = areaList()
        // The list is still filtered by the search that option made. Deleting the only match
        // therefore leaves it empty.
        option(list, "Cassava Plot South", "Delete")
        TestHost.waitUntil("the question") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Do you want to delete this area?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        answer(AlertDialog.BUTTON_POSITIVE)
        TestHost.waitUntil("the empty list") { list.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals("No areas", text(list, R.id.empty_view))
        assertEquals(emptyList<String>(), names(list))
    }

    @Test
    fun `a field's name and one vertex are edited`() {
        val list = areaList()
        option(list, "Sugarcane Plot East", list.getString(R.string.voc_app_edit))
        val recap = open(EditAreaRecapActivity::class.java, list)
        TestHost.waitUntil("the area") { text(recap, R.id.input_name) == "Sugarcane Plot East" }
        recap.findViewById<EditText>(R.id.input_name).setText("Sugarcane Plot West")
        (find(recap.findViewById(R.id.btn_edit_area)) { it is TextView && it.text.toString() == "Edit shape" }!!.parent as View).performClick()

        val editIntent = TestHost.nextActivity(recap)
        val edit = open(EditAreaActivity::class.java, editIntent)
        val map = mapOf(edit)
        TestHost.waitUntil("the shape") { map.polygons.isNotEmpty() }
        // Dropping the repeated closing point leaves the distinct vertices in their order.
        val seeded = map.polygons.single().points.dropLast(1) // the closing point repeats the first
        // the new vertex goes after the selected one
        map.performMarkerClick(map.markers.first { it.position == seeded[2] })
        edit.findViewById<View>(R.id.btn_add_point_next).performClick()
        val added = LatLng(16.4690, 102.7902)
        map.performMapClick(added)
        // Six ring points means five vertices plus the closing point, so exactly one vertex was
        // added.
        TestHost.waitUntil("the new vertex") { map.polygons.single().points.size == 6 }
        edit.findViewById<View>(R.id.btn_save).performClick()
        TestHost.waitUntil("the edited shape") { edit.isFinishing }
        // The editor's result is returned to the recap, which then holds the new shape for the
        // update.
        shadowOf(recap).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).resultIntent)

        // The expected ring puts the new vertex after seeded[2] and before seeded[3], matching
        // where the editor inserted it.
        val size = rai(listOf(seeded[0], seeded[1], seeded[2], added, seeded[3]))
        recap.findViewById<View>(R.id.btn_continue).performClick()
        TestHost.waitUntil("the update") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(recap.isFinishing)

        // The detail is opened again by id, so the name and size are read after the update.
        val detail = open(AreaDetailActivity::class.java, AreaDetailActivity.createIntent(recap, "A002"))
        TestHost.waitUntil("the detail") { text(detail, R.id.tvEquipmentName) == "Sugarcane Plot West" }
        val rows = detail.findViewById<ViewGroup>(R.id.llEquipmentInfoList)
        assertEquals(shown(size), rows.getChildAt(0).findViewById<TextView>(R.id.tvEquipmentInfoValue).text.toString())
        assertEquals(6, mapOf(detail).polygons.single().points.size)
    }

    // ---- rules -----------------------------------------------------------------------------------

    @Test
    fun `a locked field can't be deleted, nor its size or shape edited`() {
        val list = areaList()
        val dialog = options(list, "Ban Nong Rice Field")
        // Locked fields show no delete option in the dialog.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.income_delete_wrap).visibility)
        TestHost.tap(dialog.findViewById(R.id.income_edit_wrap))
        val recap = open(EditAreaRecapActivity::class.java, list)
        TestHost.waitUntil("the area") { text(recap, R.id.input_name) == "Ban Nong Rice Field" }
        assertEquals(View.GONE, recap.findViewById<View>(R.id.btn_edit_area).visibility)
        // Besides the hidden shape button, the rai size field is disabled, so the size cannot be
        // changed either.
        assertFalse(recap.findViewById<View>(R.id.rai_unit_tv).isEnabled)
    }

    @Test
    fun `leaving the edit with changes asks to discard them`() {
        signIn()
        val recap = open(EditAreaRecapActivity::class.java,
            EditAreaRecapActivity.newIntent(RuntimeEnvironment.getApplication(), "A001", true))
        TestHost.waitUntil("the area") { text(recap, R.id.input_name) == "Ban Nong Rice Field" }
        recap.findViewById<EditText>(R.id.input_name).setText("Rice")
        // With an unsaved name change, back opens a discard question instead of finishing the
        // screen.
        recap.onBackPressed()
        assertFalse(recap.isFinishing)
        answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(recap.isFinishing)
    }

    @Test
    fun `a drawn field takes no more points than the shape limit`() {
        signIn()
        val draw = open(DrawAreaActivity::class.java, DrawAreaActivity.createIntent(RuntimeEnvironment.getApplication(), false))
        val map = mapOf(draw)
        draw.findViewById<View>(R.id.btn_draw).performClick()
        (0..lib.map.shape.ShapeLimits.maxPoints()).forEach { tap(map, LatLng(16.41 + it * 1e-5, 102.85 + (it % 2) * 1e-4)) }
        // The extra tap is refused, leaving exactly the limit in markers and in polygon points.
        TestHost.waitUntil("the points") { map.markers.size == lib.map.shape.ShapeLimits.maxPoints() }
        assertEquals(lib.map.shape.ShapeLimits.maxPoints(), map.polygons.single().points.size)
    }

    @Test
    fun `a place found by the search moves the map to it`() {
        signIn()
        val draw = open(DrawAreaActivity::class.java, DrawAreaActivity.createIntent(RuntimeEnvironment.getApplication(), false))
        val map = mapOf(draw)
        val place = LatLngBounds(LatLng(16.40, 102.80), LatLng(16.45, 102.85))
        (draw.supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment)
            .selectPlace(Place.builder().setName("Khon Kaen").setViewport(place).build())
        TestHost.waitUntil("the camera") {
            val target = map.cameraPosition.target
            // The camera must centre inside the place's viewport and zoom past 2, which shows it
            // moved to the place rather than staying on a world view.
            target.latitude in 16.40..16.45 && target.longitude in 102.80..102.85 && map.cameraPosition.zoom > 2f
        }
    }

    @Test
    fun `the shape editor's help shows until "don't show again" is ticked`() {
        val (_, edit) = shapeEditor()
        TestHost.waitUntil("the help") { infoDialog(edit) != null }
        val help = infoDialog(edit)!!.requireView()
        help.findViewById<android.widget.CheckBox>(R.id.dont_show_again_checkbox).isChecked = true
        help.findViewById<View>(R.id.ok_btn).performClick()
        TestHost.waitUntil("the help closed") { infoDialog(edit) == null }

        // A new editor built from the same Intent must not show the help, so the "don't show
        // again" choice outlives the activity instance.
        val again = Robolectric.buildActivity(EditAreaActivity::class.java, edit.intent).setup().get()
        // Waiting for the map lets the new editor finish starting before the dialog is checked.
        mapOf(again)
        assertEquals(null, infoDialog(again))
    }

    @Test
    fun `removing a vertex takes off the selected one`() {
        val (_, edit) = shapeEditor()
        val map = mapOf(edit)
        TestHost.waitUntil("the shape") { map.polygons.isNotEmpty() }
        val ring = map.polygons.single().points
        edit.findViewById<View>(R.id.btn_remove_point).performClick()
        TestHost.waitUntil("the smaller shape") { map.polygons.single().points.size == ring.size - 1 }
        // The first removal shrinks the ring by one point and takes off the ring's last point.
        assertFalse(map.polygons.single().points.contains(ring.last()))
        // a triangle is the least: its three vertices and the closing one
        val remove = edit.findViewById<View>(R.id.btn_remove_point)
        // Each click is followed by a wait for the ring to shrink. If the button never disabled,
        // the loop would go on until a wait fails.
        while (remove.isEnabled) {
            val size = map.polygons.single().points.size
            remove.performClick()
            TestHost.waitUntil("the smaller shape") { map.polygons.single().points.size == size - 1 }
        }
        // Four points means three vertices plus the closing one.
        assertEquals(4, map.polygons.single().points.size)
    }

    @Test
    fun `the ngan picked in the recap counts as a quarter rai each`() {
        signIn()
        val area = EditableMeasurementArea(field.map { GeofenceLatLng(it.latitude, it.longitude) },
            AreaConvert(12.0, "rai"), AreaUnit(4, "Rai", "rai", "rai"))
        val recap = open(DrawAreaRecapActivity::class.java,
            DrawAreaRecapActivity.newIntent(RuntimeEnvironment.getApplication(), area, null))
        assertEquals(Pair("12", "0.00"), Pair(text(recap, R.id.rai_unit_tv), text(recap, R.id.ngan_tv)))
        assertEquals(listOf(true, true, false), listOf(R.id.rai_unit_tv, R.id.ngan_tv, R.id.other_unit_tv).map { recap.findViewById<View>(it).isShown })
        recap.findViewById<View>(R.id.ngan_tv).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = recap.supportFragmentManager.findFragmentByTag("NganSelectionDialog") as androidx.fragment.app.DialogFragment
        val values = dialog.requireView().findViewById<RecyclerView>(R.id.ngan_rv)
        val adapter = values.adapter!!
        // The dialog's list is not laid out, so a row is created and bound at position 3 by hand
        // and then clicked.
        val row = adapter.onCreateViewHolder(values, 0)
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(row, 3)
        row.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Picking position 3 sets 0.30 ngan.
        assertEquals("0.30", text(recap, R.id.ngan_tv))

        recap.findViewById<EditText>(R.id.input_name).setText("Banana Plot")
        recap.findViewById<View>(R.id.btn_continue).performClick()
        TestHost.waitUntil("the question") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Even the negative answer returns a result with the new areaId, which the detail is then
        // opened with.
        answer(AlertDialog.BUTTON_NEGATIVE)
        val areaId = shadowOf(recap).resultIntent.getStringExtra("areaId")!!
        val detail = open(AreaDetailActivity::class.java, AreaDetailActivity.createIntent(recap, areaId))
        TestHost.waitUntil("the detail") { text(detail, R.id.tvEquipmentName) == "Banana Plot" }
        val rows = detail.findViewById<ViewGroup>(R.id.llEquipmentInfoList)
        // 0.30 ngan is 0.075 rai, so the stored size is 12.075 rai, shown as "12 rai 0.30 Ngan".
        assertEquals(shown(12 + 0.3 / 4), rows.getChildAt(0).findViewById<TextView>(R.id.tvEquipmentInfoValue).text.toString())
    }

    @Test
    fun `my location centres the drawing map once the location permission is granted`() {
        signIn()
        val draw = open(DrawAreaActivity::class.java, DrawAreaActivity.createIntent(RuntimeEnvironment.getApplication(), false))
        val map = mapOf(draw)
        // The permission is granted and the GPS provider enabled before the button is pressed, so
        // the screen can read the simulated location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = draw.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        val here = android.location.Location(android.location.LocationManager.NETWORK_PROVIDER).apply {
            latitude = 16.4301; longitude = 102.765; time = System.currentTimeMillis()
        }
        shadowOf(locations).simulateLocation(here)
        draw.findViewById<View>(R.id.btn_center_on_position).performClick()
        TestHost.waitUntil("the camera on the location") {
            // The camera must land exactly on the simulated coordinates.
            map.cameraPosition.target.latitude == here.latitude && map.cameraPosition.target.longitude == here.longitude
        }
        assertTrue(map.isMyLocationEnabled)
        // Centring on the location also turns on the map's my-location layer and zooms to 18.
        assertEquals(18f, map.cameraPosition.zoom)
    }
}
