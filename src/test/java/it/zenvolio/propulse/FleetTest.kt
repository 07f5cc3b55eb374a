/*
 * Drives the fleet list opened from the map's fleet button and a fleet's detail screen, comparing
 * what they show with the seed file the tests read from their own resources. Expected names come
 * from that file for company C100 in file order, so the list is expected to keep that order. One
 * test checks that the list search keeps the names containing the text in any case; the other
 * opens the first fleet, checks its units and the detail search's empty view, then follows a unit
 * to the home screen's map. The map test's helpers supply the seed units and the map, and the
 * started intent's extras carry the unit's id and position.
 */
package it.zenvolio.propulse

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.topcontierra.kis.R
import it.zenvolio.propulse.equipment.ui.EquipmentAdapter
import it.zenvolio.propulse.ui.fleet.detail.FleetDetailActivity
import it.zenvolio.propulse.ui.fleet.list.FleetListActivity
import it.zenvolio.propulse.ui.home.HomeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The fleets: the map's fleet button, the fleet list and its search, a fleet's units, a unit on the map. */
@RunWith(RobolectricTestRunner::class)
class FleetTest {

    /**
     * The host is started once for the class and shared by both tests.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()

        /**
         * A getter, so every access reads and parses the resource again; a missing class loader or
         * resource makes the access fail.
         */
        private val seed get() = JsonParser.parseReader(
            FleetTest::class.java.classLoader!!.getResourceAsStream("stubs/backend/data.json").reader()
        ).asJsonObject

        /**
         * Reads only the attached row views, so it only sees rows that are currently laid out.
         */
        fun texts(list: RecyclerView, id: Int) =
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * The fleet button is expected to carry the label "Fleet"; tapping it starts the list, which
     * is built from the started intent.
     */
    private fun openFleetList(): FleetListActivity {
        val home = TestHost.signIn()
        assertEquals("Fleet", home.findViewById<TextView>(R.id.fleet_iv).text.toString())
        TestHost.tap(home.findViewById(R.id.fleet_iv))
        return Robolectric.buildActivity(FleetListActivity::class.java, TestHost.nextActivity(home)).setup().get()
    }

    @Test
    fun `the fleet search narrows the list to the names containing the text`() {
        // The expected list is every C100 fleet name in seed order, compared exactly, so extra or
        // reordered rows fail the wait.
        val fleets = seed["fleets"].asJsonArray.map { it.asJsonObject }
            .filter { it["companyId"].asString == "C100" }.map { it["name"].asString }
        val list = openFleetList()
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        TestHost.waitUntil("the fleets") { texts(rv, R.id.fleet_name_tv) == fleets }

        // Needs at least two fleets and a second name of four or more characters; the characters
        // at index 1 to 3 are uppercased, so a name "Orchards" would give "RCH", which still
        // matches because the filter ignores case.
        val query = fleets[1].substring(1, 4).uppercase()
        list.findViewById<EditText>(R.id.search_et).setText(query)
        // Advances the main looper's clock by 300 ms, so that filtering posted with a delay after
        // typing gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        TestHost.waitUntil("the search") {
            texts(rv, R.id.fleet_name_tv) == fleets.filter { it.contains(query, ignoreCase = true) }
        }
    }

    @Test
    fun `a fleet lists its units and a unit opens the map on it`() {
        // The first C100 fleet in seed order is also the first row, since the other test shows the
        // list keeps seed order.
        val fleet = seed["fleets"].asJsonArray.map { it.asJsonObject }.first { it["companyId"].asString == "C100" }
        // Units are looked up in the seed's fleetUnits map under the fleet's id.
        val unitIds = seed["fleetUnits"].asJsonObject[fleet["id"].asString].asJsonArray.map { it.asString }
        // Expected units keep the order of the map test's seed units, not the order of the fleet's
        // unit ids.
        val units = MapTest.seedUnits("C100").filter { it.id in unitIds }
        val list = openFleetList()
        val fleets = list.findViewById<RecyclerView>(R.id.rv)
        TestHost.waitUntil("the fleets") { fleets.childCount > 0 }
        TestHost.tap(fleets.getChildAt(0).findViewById(R.id.container))

        val detail = Robolectric.buildActivity(FleetDetailActivity::class.java, TestHost.nextActivity(list)).setup().get()
        val rv = detail.findViewById<RecyclerView>(R.id.rv)
        val adapter = rv.adapter as EquipmentAdapter
        // Compares the adapter's items rather than laid-out rows, so rows off screen count too.
        TestHost.waitUntil("the fleet's units") { adapter.items.map { it.unitName } == units.map { it.name } }
        // a search with no match shows the empty view; clearing it shows the units again
        val search = detail.findViewById<EditText>(R.id.search_et)
        // No wait follows the text changes, so this screen is expected to filter and switch
        // between the empty view and the list immediately.
        search.setText("no such unit")
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.empty_view).visibility)
        search.setText("")
        assertEquals(View.VISIBLE, rv.visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.empty_view).visibility)
        TestHost.waitUntil("the first row") { texts(rv, R.id.equipment_name_tv).firstOrNull() == units[0].name }
        TestHost.tap(rv.getChildAt(0).findViewById(R.id.container))

        // The started intent carries the unit's id and position, which the home screen reads to
        // centre the map.
        val next = TestHost.nextActivity(detail)
        assertEquals(units[0].id, next.getStringExtra(HomeActivity.EXTRA_EQUIPMENT_ID))
        assertEquals(units[0].position, next.getParcelableExtra<LatLng>(HomeActivity.EXTRA_EQUIPMENT_LOCATION))
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val map = MapTest.mapOf(home)
        val name = home.findViewById<TextView>(R.id.tvEquipmentName)
        TestHost.waitUntil("the unit on the map") { name.text.toString() == units[0].name }
        assertEquals(units[0].position, map.cameraPosition.target)
        // The camera is expected to target the unit's position exactly at zoom 18.
        assertEquals(18f, map.cameraPosition.zoom)
    }
}
