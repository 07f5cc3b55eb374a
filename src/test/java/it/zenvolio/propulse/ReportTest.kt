/*
 * Runs the reports tab and three report flows end to end in Robolectric. Each report test opens a
 * report screen with ReportWizard.openReport, walks its steps (date, fleet, units) and builds the
 * result activity from the intent the wizard started. The expected figures are then recomputed
 * from the seed JSON through ReportWizard.samples and intervals, where each sample's state counts
 * for the seconds until the day's next sample, and compared with the views. statusName and hours
 * turn those numbers into the labels and duration strings the screens show.
 */
package it.zenvolio.propulse

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.topcontierra.kis.R
import it.zenvolio.propulse.ReportWizard.intervals
import it.zenvolio.propulse.ReportWizard.openReport
import it.zenvolio.propulse.ReportWizard.pick
import it.zenvolio.propulse.ReportWizard.row
import it.zenvolio.propulse.ReportWizard.rows
import it.zenvolio.propulse.ReportWizard.samples
import it.zenvolio.propulse.ReportWizard.seed
import it.zenvolio.propulse.ReportWizard.sent
import it.zenvolio.propulse.ReportWizard.step
import it.zenvolio.propulse.ReportWizard.texts
import it.zenvolio.propulse.ReportWizard.unit
import it.zenvolio.propulse.ReportWizard.units
import it.zenvolio.propulse.ReportWizard.yesterday
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.home.report.ReportFragment
import it.zenvolio.propulse.ui.home.report.ReportType
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusFragment
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusResultActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentTableFragment
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionActivity
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionResultActivity
import it.zenvolio.propulse.ui.home.report.machine.MachineActivity
import it.zenvolio.propulse.ui.home.report.machine.MachineResultActivity
import org.joda.time.DateTime
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.DecimalFormat
import java.time.Duration
import java.util.Locale

/**
 * The reports tab: the wizard and the equipment status, fuel consumption and machine parameter
 * results, read against the backend stand-in's samples (a sample's state lasts until the next one).
 */
@RunWith(RobolectricTestRunner::class)
class ReportTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    /**
     * Looks up a status code's display name in the seed; first throws if the code is missing,
     * which fails the test.
     */
    private fun statusName(code: String) =
        seed["statuses"].asJsonArray.map { it.asJsonObject }.first { it["code"].asString == code }["name"].asString

    /**
     * For example, 3725 seconds give 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes and 3725 %
     * 60 = 5 seconds, shown as "1h 02min 05s".
     */
    private fun hours(seconds: Int) = "%dh %02dmin %02ds".format(seconds / 3600, seconds / 60 % 60, seconds % 60)

    /**
     * Takes the first fragment of type F and returns its RecyclerView with id rv; requireView
     * throws if that fragment has no view yet.
     */
    private inline fun <reified F> FragmentActivity.list(): RecyclerView =
        TestHost.fragments(supportFragmentManager).first { it is F }.requireView().findViewById(R.id.rv)

    // ---- the tests -----------------------------------------------------------------------------

    @Test
    fun `the reports tab lists the reports of the login and brand, a tap opens the report`() {
        val home = TestHost.signIn()
        home.findViewById<View>(R.id.btnNavigationReport).performClick()
        // The report list belongs to a ReportFragment inside the child fragments of whatever
        // fragment fills content_frame.
        val tab = home.supportFragmentManager.findFragmentById(R.id.content_frame)!!.childFragmentManager.fragments
            .first { it is ReportFragment }.requireView().findViewById<RecyclerView>(R.id.rv)
        TestHost.waitUntil("the reports") { (tab.adapter?.itemCount ?: 0) > 0 }

        // KIS has every report; demo's login has the area measurement feature the summary needs
        val reports = listOf(ReportType.EquipmentStatus, ReportType.Engine, ReportType.Alarm, ReportType.Machine,
            ReportType.History, ReportType.SummaryMoneyActivities, ReportType.FuelConsumption)
        val rows = rows(tab)
        // Each row must show exactly the translated label of the matching ReportType, in this
        // order; single fails on a row with zero or several report_text views.
        assertEquals(reports.map { Vocabulary.getTranslation(home, it.labelRes) }, rows.map { texts(it, R.id.report_text).single() })
        // The row is picked by the fuel report's index in the expected list, so this relies on the
        // order just checked.
        rows[reports.indexOf(ReportType.FuelConsumption)].performClick()
        assertEquals(FuelConsumptionActivity::class.java.name, TestHost.nextActivity(home).component!!.className)
    }

    @Test
    fun `equipment status shows per unit the hours and shares of each status`() {
        val wizard = openReport(EquipmentStatusActivity::class.java)
        // on the default screen the step gets the room above the tab bar (the banner takes none), its presets read
        val one = step(wizard, "TAG_FRAGMENT_STEP_1")
        // Idling one second lets the layout settle before heights are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, wizard.findViewById<View>(R.id.notification_container).visibility)
        // The content frame must take more than half of the window's height.
        assertTrue(wizard.findViewById<View>(R.id.content_frame).height > wizard.window.decorView.height / 2)
        assertEquals(listOf("Today", "Yesterday", "Last 7 days", "Last 30 days"),
            listOf(R.id.quick_date_btn_1, R.id.quick_date_btn_2, R.id.quick_date_btn_3, R.id.quick_date_btn_4)
                .map { one.findViewById<TextView>(it).also { b -> assertTrue(b.height > 0) }.text.toString() })
        yesterday(wizard)
        // Step 2 starts with nothing selected.
        assertEquals(listOf("Selected items (0)"), texts(step(wizard, "TAG_FRAGMENT_STEP_2"), R.id.equipment_selected))
        // 5002 is ticked before 5001, yet the result rows are checked below in the order 5001,
        // 5002.
        val result = units(wizard, "Harvesting", listOf(unit("5002")["name"].asString, unit("5001")["name"].asString),
            EquipmentStatusResultActivity::class.java)
        // two of the fleet's three units ticked
        assertEquals(listOf("Select all"), texts(step(wizard, "TAG_FRAGMENT_STEP_3"), R.id.select_unselect))
        // Both the table and the chart list must reach exactly two rows, one per ticked unit.
        TestHost.waitUntil("the table") { result.list<EquipmentTableFragment>().adapter?.itemCount == 2 }
        TestHost.waitUntil("the charts") { result.list<EquipmentStatusFragment>().adapter?.itemCount == 2 }

        // on the Chart tab, shown first, the first unit's pie takes room on the screen
        val shownCharts = result.list<EquipmentStatusFragment>()
        // Each poll idles the main looper by 100 ms so the chart list can lay out its first row.
        TestHost.waitUntil("the first pie") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shownCharts.childCount > 0 }
        val onScreen = android.graphics.Rect()
        // The first pie must be at least partly visible on screen, and more than 100 pixels tall.
        assertTrue(shownCharts.getChildAt(0).findViewById<PieChart>(R.id.chart).getGlobalVisibleRect(onScreen) && onScreen.height() > 100)

        // rows binds every adapter item, so all units are checked even if their rows are off
        // screen.
        val table = rows(result.list<EquipmentTableFragment>())
        val charts = rows(result.list<EquipmentStatusFragment>())
        listOf("5001", "5002").forEachIndexed { i, unitId ->
            // engine off is not a utilization status
            val seconds = intervals(unitId, -1).filter { it.first["statusCode"].asString != "ENGINE_OFF" }
                .groupBy({ statusName(it.first["statusCode"].asString) }, { it.second }).mapValues { it.value.sum() }
            // The total leaves out engine-off time, so the shares are of utilization time only.
            val total = seconds.values.sum()

            assertEquals(unit(unitId)["name"].asString, texts(table[i], R.id.equip_name_tv).single())
            assertEquals(seconds.mapValues { hours(it.value) },
                texts(table[i], R.id.status_name_tv).zip(texts(table[i], R.id.status_hours_tv)).toMap())

            assertEquals(unit(unitId)["name"].asString, texts(charts[i], R.id.equip_name_tv).single())
            // For example, 1800 of 7200 seconds gives 25.0, formatted as "25%", and 2400 of 7200
            // gives "33.33%"; DecimalFormat drops trailing zeros and keeps at most two decimals.
            assertEquals(seconds.mapValues { "%s%%".format(DecimalFormat("##.##").format(it.value * 100f / total)) },
                texts(charts[i], R.id.status_name_tv).zip(texts(charts[i], R.id.status_percent_tv)).toMap())
            // Both sides are sorted, so only the slice sizes are checked, not their order.
            assertEquals(seconds.values.sorted(),
                charts[i].findViewById<PieChart>(R.id.chart).data.dataSets[0].values.map { it.y.toInt() }.sorted())
        }
    }

    @Test
    fun `fuel consumption shows the unit's fuel average, fuel burned and engine hours`() {
        val wizard = openReport(FuelConsumptionActivity::class.java)
        yesterday(wizard)
        val result = units(wizard, "Harvesting", listOf(unit("5001")["name"].asString), FuelConsumptionResultActivity::class.java)
        // the unit's icon is small: the charts get the room
        TestHost.waitUntil("the charts") { result.findViewById<View>(R.id.barchart).let { it.visibility == View.VISIBLE && it.height > 0 } }

        // the drops of the fuel level (refills don't count)
        val burned = samples("5001", -1).zipWithNext { a, b -> maxOf(0.0, a["fuelLevel"].asDouble - b["fuelLevel"].asDouble) }.sum()
        // Only intervals with the engine on count; 5400 such seconds give 1.5 hours.
        val onHours = intervals("5001", -1).filter { it.first["engineOn"].asBoolean }.sumOf { it.second } / 3600.0
        assertEquals(unit("5001")["name"].asString, result.findViewById<TextView>(R.id.equipment_name_tv).text.toString())
        assertEquals(burned.toFloat(), result.findViewById<TextView>(R.id.fuel_burned_value_tv).text.toString().toFloat(), 0.001f)
        // The average is burned divided by engine hours, so 10 burned over 1.5 hours reads about
        // 6.667.
        assertEquals((burned / onHours).toFloat(), result.findViewById<TextView>(R.id.fuel_value_tv).text.toString().toFloat(), 0.001f)
        // The burned amount is the y value of the second entry in the liters chart's first data
        // set.
        assertEquals(burned.toFloat(), result.findViewById<BarChart>(R.id.barchart_liters).data.dataSets[0].values[1].y, 0.001f)
        // The hours text uses Float's own toString, so 1.5 hours reads "1.5h".
        assertEquals(listOf("Engine hours", "${onHours.toFloat()}h"),
            listOf(R.id.total_on_hour, R.id.total_on_hour_value).map { result.findViewById<TextView>(it).text.toString() })
        assertEquals("l/h", result.findViewById<TextView>(R.id.fuel_measure_unit_tv).text.toString())
    }

    @Test
    fun `a unit with no samples in the period has no fuel consumption`() {
        // Tractor 02 sent nothing two days ago
        assertTrue(samples("5004", -2).isEmpty())
        val wizard = openReport(FuelConsumptionActivity::class.java)
        // the fuel report's date is a whole day
        pick(wizard, R.id.quick_date_from_date, DateTime.now().minusDays(2))
        // Since the yesterday helper isn't used here, the test presses continue itself after
        // picking the date.
        wizard.findViewById<View>(R.id.continue_btn).performClick()
        val result = units(wizard, "Field preparation", listOf(unit("5004")["name"].asString), FuelConsumptionResultActivity::class.java)

        TestHost.waitUntil("the empty view") { result.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        // With the empty view shown, the bar chart must be gone rather than drawn empty.
        assertEquals(View.GONE, result.findViewById<View>(R.id.barchart).visibility)
    }

    @Test
    fun `machine parameters shows the last values of the picked unit`() {
        val wizard = openReport(MachineActivity::class.java)
        assertEquals("Machine parameters", wizard.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val result = units(wizard, "Field preparation", listOf(unit("5003")["name"].asString), MachineResultActivity::class.java)
        val list = result.findViewById<RecyclerView>(R.id.recycler)
        TestHost.waitUntil("the parameters") { (list.adapter?.itemCount ?: 0) > 0 }

        // last(::sent) takes the latest sample actually served, across all days, and its
        // parameters are the expected values.
        val last = unit("5003")["samples"].asJsonArray.map { it.asJsonObject }.last(::sent)["parameters"].asJsonObject
        val types = seed["parameterTypes"].asJsonArray.map { it.asJsonObject }.associateBy { it["code"].asString }
        val shown = rows(list).map { texts(it, R.id.parameter_title).single() to texts(it, R.id.parameter_value).single() }
        // Pairs follow the key order of the sample's parameters object; each title is the type's
        // name with its unit symbol in parentheses, and whole values drop the fraction, so 1200.0
        // reads "1200" and 12.5 stays "12.5".
        assertEquals(last.keySet().map { code ->
            val value = last[code].asDouble
            "${types[code]!!["name"].asString} (${types[code]!!["uomSymbol"].asString})" to
                (if (value % 1 == 0.0) value.toLong().toString() else value.toString())
        }, shown)
    }

    @Test
    fun `a custom range that ends before it starts can't continue`() {
        val wizard = openReport(EquipmentStatusActivity::class.java)
        val next = step(wizard, "TAG_FRAGMENT_STEP_1").findViewById<View>(R.id.continue_btn)
        val today = DateTime.now()
        // the fields read what they hold and can be tapped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Every date and time field must show its placeholder and have a height, so it can be
        // tapped.
        assertEquals(listOf("Select date range", "Select time", "Select date range", "Select time"),
            listOf(R.id.quick_date_from_date, R.id.quick_date_from_time, R.id.quick_date_to_date, R.id.quick_date_to_time)
                .map { wizard.findViewById<ViewGroup>(it).also { f -> assertTrue(f.height > 0) }.let { f -> (f.getChildAt(0) as TextView).text.toString() } })
        assertNotNull(wizard.findViewById<ImageView>(R.id.arrow).drawable)
        pick(wizard, R.id.quick_date_from_date, today.minusDays(1))
        // The picked date appears in the "MMM dd yyyy" pattern of the default locale.
        assertEquals(today.minusDays(1).toString("MMM dd yyyy", Locale.getDefault()), wizard.findViewById<TextView>(R.id.fromdate_value_tv).text.toString())
        pick(wizard, R.id.quick_date_to_date, today.minusDays(3))
        // An end three days ago, before a start one day ago, must keep continue disabled.
        assertFalse(next.isEnabled)

        Thread.sleep(600) // a second tap on the same field within 500 ms is dropped
        pick(wizard, R.id.quick_date_to_date, today)
        // Moving the end to today restores a valid range, and continue becomes enabled.
        assertTrue(next.isEnabled)
    }
}
