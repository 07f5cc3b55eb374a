/*
 * Tests the home screen's map under Robolectric against seed data parsed from the test resource
 * stubs/backend/data.json. The companion helpers read each company's units, their latest samples
 * and lookup values from that file. They also fetch the screen's map once it is ready, move its
 * camera without animation, and wait until the marker titles match a predicate. A marker titled
 * with a unit id stands for that unit alone, and any other title is treated as a cluster or group.
 * The tests then check what the camera, the equipment panel and the group pick screen show, and
 * TestHost is started once for the class.
 */
package it.zenvolio.propulse

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.Marker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.topcontierra.kis.R
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.map.GroupEquipmentActivity
import it.zenvolio.propulse.ui.login.LoginActivity
import it.zenvolio.propulse.ui.splash.SplashActivity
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

/**
 * The map tab: markers, clusters and groups for the visible box, the equipment panel, and a pick
 * from a group.
 */
@RunWith(RobolectricTestRunner::class)
class MapTest {

    companion object {
        /**
         * Starts the shared host once before any test in the class, as a static method JUnit can
         * call.
         */
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()

        /** A seed unit at its latest sample that the stand-in serves. */
        class SeedUnit(val id: String, val name: String, val companyId: String, val unit: JsonObject, val last: JsonObject) {
            // Read from the unit's latest sample, so markers are expected at the place of that
            // sample.
            val position get() = LatLng(last["lat"].asDouble, last["lng"].asDouble)
        }

        /**
         * Parses the file on every call, keeps the given company's units in file order, and pairs
         * each with its last sample accepted by ReportWizard.sent; a unit with no such sample
         * makes last() throw.
         */
        fun seedUnits(companyId: String): List<SeedUnit> {
            val seed = JsonParser.parseReader(
                MapTest::class.java.classLoader!!.getResourceAsStream("stubs/backend/data.json").reader()
            ).asJsonObject
            return seed["units"].asJsonArray.map { it.asJsonObject }
                .filter { it["companyId"].asString == companyId }
                .map { unit ->
                    val last = unit["samples"].asJsonArray.map { it.asJsonObject }.last(ReportWizard::sent)
                    SeedUnit(unit["id"].asString, unit["name"].asString, companyId, unit, last)
                }
        }

        /**
         * Returns the key's value from the first object in the section whose idKey matches, e.g.
         * seedValue("statuses", code, "name", "code") looks a status up by its code; no match
         * throws.
         */
        fun seedValue(section: String, id: String, key: String, idKey: String = "id"): String {
            val seed = JsonParser.parseReader(
                MapTest::class.java.classLoader!!.getResourceAsStream("stubs/backend/data.json").reader()
            ).asJsonObject
            return seed[section].asJsonArray.map { it.asJsonObject }.first { it[idKey].asString == id }[key].asString
        }

        /** The stand-in map in a screen's mapView, once it is ready. */
        fun mapOf(home: Activity): GoogleMap {
            var map: GoogleMap? = null
            TestHost.waitUntil("the map view") {
                (home.findViewById<FrameLayout>(R.id.mapView)?.getChildAt(0) as? MapView)
                    ?.getExtendedMapAsync { map = it }
                map != null
            }
            return map!!
        }

        fun moveTo(map: GoogleMap, target: LatLng, zoom: Float) {
            // moveCamera applies at once, with no animation to wait for.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
        }

        /** Waits until the map shows exactly these marker titles. */
        fun waitForMarkers(map: GoogleMap, what: String, titles: (List<String>) -> Boolean): List<Marker> {
            // Untitled markers count as an empty title; the markers returned are those on the map
            // once the predicate holds.
            TestHost.waitUntil(what) { titles(map.markers.map { it.title ?: "" }) }
            return map.markers
        }

        /**
         * Maps each panel row's label text to its value view; if two rows share a label, associate
         * keeps the later one.
         */
        fun rows(home: Activity): Map<String, TextView> {
            val list = home.findViewById<LinearLayout>(R.id.llEquipmentInfoList)
            return (0 until list.childCount).map { list.getChildAt(it) }.associate {
                it.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text.toString() to
                    it.findViewById<TextView>(R.id.tvEquipmentInfoValue)
            }
        }
    }

    @Test
    fun `the map starts on the account's box, shows its units as markers and a cluster further out`() {
        // signIn() returns the home activity showing the map.
        val home = TestHost.signIn()
        val map = mapOf(home)
        val units = seedUnits("C100")
        waitForMarkers(map, "the first markers") { it.isNotEmpty() }
        // True when every unit's latitude and longitude lie within the visible box's corners.
        fun allOnScreen() = map.projection.visibleRegion.latLngBounds.let { box ->
            units.all { it.position.latitude in box.southwest.latitude..box.northeast.latitude &&
                it.position.longitude in box.southwest.longitude..box.northeast.longitude }
        }
        assertTrue("the units on screen", allOnScreen())

        // at the deepest zoom each unit is alone on screen: one marker titled with its id
        val unit = units.first()
        // At zoom 18 around one unit, only that unit's marker is expected.
        moveTo(map, unit.position, 18f)
        waitForMarkers(map, "the unit's marker") { it == listOf(unit.id) }

        // far out, all of them are one cluster (its title is a cluster id, no unit's)
        moveTo(map, unit.position, 5f)
        // The predicate already pins the size to one, so single() cannot fail once the wait
        // returns.
        val cluster = waitForMarkers(map, "one cluster") { it.size == 1 && it[0] !in units.map { u -> u.id } }.single()
        map.performMarkerClick(cluster)
        // Tapping the cluster zooms in past 5.
        TestHost.waitUntil("the zoom into the cluster") { map.cameraPosition.zoom > 5f }

        // "Zoom to all" brings back the account's box
        assertEquals("Zoom to all", home.findViewById<TextView>(R.id.zoom_out_fleet).text.toString())
        // Zooming in first makes the return to the account's box observable.
        moveTo(map, unit.position, 18f)
        home.findViewById<View>(R.id.zoom_out_fleet).performClick()
        TestHost.waitUntil("the account's box") { allOnScreen() }

        // the map types show only after "Map type", and close again
        val types = home.findViewById<View>(R.id.container_map_type)
        assertEquals(View.GONE, types.visibility)
        home.findViewById<View>(R.id.btn_select_map_type).performClick()
        assertEquals(View.VISIBLE, types.visibility)
        home.findViewById<View>(R.id.btn_map_satellite).performClick()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        home.findViewById<View>(R.id.btn_close_map_type).performClick()
        assertEquals(View.GONE, types.visibility)
    }

    @Test
    fun `a marker tap fills the equipment panel from the unit's details`() {
        val home = TestHost.signIn()
        val map = mapOf(home)
        // The second C100 unit in file order.
        val unit = seedUnits("C100")[1]
        waitForMarkers(map, "the first markers") { it.isNotEmpty() }
        moveTo(map, unit.position, 18f)
        map.performMarkerClick(waitForMarkers(map, "the unit's marker") { it == listOf(unit.id) }.single())

        val name = home.findViewById<TextView>(R.id.tvEquipmentName)
        TestHost.waitUntil("the panel") { name.text.toString() == unit.name }
        // The model name view is expected to show the company's name from the seed data.
        assertEquals(seedValue("companies", "C100", "name"), home.findViewById<TextView>(R.id.tvEquipmentModelName).text.toString())
        val rows = rows(home)
        assertEquals(unit.unit["brandName"].asString, rows["Brand"]!!.text.toString())
        assertEquals(unit.unit["modelName"].asString, rows["Model"]!!.text.toString())
        assertEquals(unit.unit["typeName"].asString, rows["Type"]!!.text.toString())
        assertEquals(
            seedValue("statuses", unit.last["statusCode"].asString, "name", "code"),
            rows["Status"]!!.text.toString()
        )
        // The engine hours are formatted as a Double followed by " h", e.g. 1200 becomes "1200.0
        // h".
        assertEquals("${unit.last["engineHours"].asDouble} h", rows["Engine hours"]!!.text.toString())

        // the panel opens on its header: the name shows above the bottom of the map tab
        val header = IntArray(2).also { name.getLocationInWindow(it) }[1] + name.height
        val tab = home.findViewById<View>(R.id.sliding_layout)
        assertTrue("the name on screen", header <= IntArray(2).also { tab.getLocationInWindow(it) }[1] + tab.height)

        // "drive to" asks Google Maps to navigate to the unit
        val driveTo = home.findViewById<TextView>(R.id.tvDriveToText)
        assertEquals("Drive to", driveTo.text.toString())
        driveTo.performClick()
        val navigation = TestHost.nextActivity(home)
        // The coordinates go through toFloat() before formatting, so the expected string carries
        // float precision, as the screen builds it.
        assertEquals("google.navigation:q=${unit.position.latitude.toFloat()},${unit.position.longitude.toFloat()}", navigation.dataString)
        assertEquals("com.google.android.apps.maps", navigation.`package`)
    }

    @Test
    fun `a group tap lists its units and the picked one opens in the panel`() {
        // The second account's units belong to C200.
        val home = TestHost.signIn("yard", "Yard#2024")
        val map = mapOf(home)
        val units = seedUnits("C200")
        // The two units share a position, so they can only show as one group marker.
        assertEquals(units[0].position, units[1].position)
        val group = waitForMarkers(map, "the group") { it.size == 1 && it[0] !in units.map { u -> u.id } }.single()
        map.performMarkerClick(group)

        // A group tap starts GroupEquipmentActivity for a result; the intent is captured so the
        // screen can be built from it.
        var opened: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        TestHost.waitUntil("the group's list") { opened = shadowOf(home).nextStartedActivityForResult; opened != null }
        assertEquals(GroupEquipmentActivity::class.java.name, opened!!.intent.component!!.className)
        // Robolectric records started activities without running them, so the pick screen is built
        // by hand from the captured intent.
        val pick = Robolectric.buildActivity(GroupEquipmentActivity::class.java, opened!!.intent).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.rv)
        TestHost.waitUntil("the rows") { list.childCount == 2 }
        val names = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.equipment_name_tv).text.toString() }
        assertEquals(units.map { it.name }, names)
        // Picking the second row finishes the pick screen.
        TestHost.tap(list.getChildAt(1).findViewById(R.id.container))
        assertTrue(pick.isFinishing)

        // The pick's result code and intent are handed back to home, as a finished activity would
        // return them.
        shadowOf(home).receiveResult(opened!!.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        val name = home.findViewById<TextView>(R.id.tvEquipmentName)
        TestHost.waitUntil("the panel") { name.text.toString() == units[1].name }
        // The map still has markers after the pick.
        assertFalse(map.markers.isEmpty())
    }
}
