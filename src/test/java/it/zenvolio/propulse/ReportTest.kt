package it.zenvolio.propulse

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.topcontierra.kis.R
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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.time.Duration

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

        private val seed: JsonObject = JsonParser.parseReader(InputStreamReader(
            ReportTest::class.java.classLoader!!.getResourceAsStream("stubs/backend/data.json"), "UTF-8")).asJsonObject
    }

    // ---- the seed ------------------------------------------------------------------------------

    private fun unit(unitId: String) = seed["units"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == unitId }

    private fun minutes(time: String) = time.substring(0, 2).toInt() * 60 + time.substring(3).toInt()

    /** The unit's samples of one day (0 = today). */
    private fun samples(unitId: String, day: Int) =
        unit(unitId)["samples"].asJsonArray.map { it.asJsonObject }.filter { it["day"].asInt == day }

    /** Each sample of the day with the seconds until the day's next sample. */
    private fun intervals(unitId: String, day: Int): List<Pair<JsonObject, Int>> =
        samples(unitId, day).zipWithNext { a, b -> a to (minutes(b["time"].asString) - minutes(a["time"].asString)) * 60 }

    private fun statusName(code: String) =
        seed["statuses"].asJsonArray.map { it.asJsonObject }.first { it["code"].asString == code }["name"].asString

    private fun hours(seconds: Int) = "%dh %02dmin %02ds".format(seconds / 3600, seconds / 60 % 60, seconds % 60)

    // ---- the app -------------------------------------------------------------------------------

    /** The laid-out row of a list whose [id] text is [text]. */
    private fun row(list: RecyclerView, id: Int, text: String): View {
        var found: View? = null
        TestHost.waitUntil("the row $text in ${(0 until list.childCount).map { texts(list.getChildAt(it), id) }}") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // laid out as on a tall screen, whatever the tab's visibility
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 5000)
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it, id) == listOf(text) }
            found != null
        }
        return found!!
    }

    /** Signs in and opens the report's first screen, as its row on the reports tab does. */
    private fun <A : Activity> openReport(screen: Class<A>): A {
        val home = TestHost.signIn()
        return Robolectric.buildActivity(screen, Intent(home, screen)).setup().get()
    }

    private fun step(wizard: FragmentActivity, tag: String): View {
        TestHost.waitUntil(tag) { wizard.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return wizard.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Step 1 with the "yesterday" preset, then continue. */
    private fun yesterday(wizard: FragmentActivity) {
        step(wizard, "TAG_FRAGMENT_STEP_1").findViewById<View>(R.id.quick_date_btn_2).performClick()
        wizard.findViewById<View>(R.id.continue_btn).performClick()
    }

    /** Step 2: the fleet, step 3: the units (ticked, or the one picked), generate; the result screen. */
    private fun <A : Activity> units(wizard: FragmentActivity, fleet: String, names: List<String>, result: Class<A>): A {
        row(step(wizard, "TAG_FRAGMENT_STEP_2").findViewById(R.id.rv), R.id.fleet_name_tv, fleet).findViewById<View>(R.id.container).performClick()
        val three = step(wizard, if (result == EquipmentStatusResultActivity::class.java) "TAG_FRAGMENT_STEP_3" else "TAG_FRAGMENT_STEP_3_FUEL")
        names.forEach { row(three.findViewById(R.id.rv), R.id.equipment_name_tv, it).findViewById<View>(R.id.equipment_item_container).performClick() }
        val generate = three.findViewById<View>(R.id.generate_btn)
        TestHost.waitUntil("generate") { generate.isEnabled }
        generate.performClick()
        return Robolectric.buildActivity(result, TestHost.nextActivity(wizard)).setup().get()
    }

    private fun pick(wizard: FragmentActivity, field: Int, date: DateTime) {
        wizard.findViewById<View>(field).performClick()
        TestHost.waitUntil("the date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitUntil("the picked date") { !dialog.isShowing }
    }

    /** Every row of a list, bound as the list binds it. */
    private fun rows(list: RecyclerView): List<View> {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    private fun texts(root: View, id: Int): List<String> =
        if (root.id == id && root is TextView) listOf(root.text.toString())
        else if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else emptyList()

    private inline fun <reified F> FragmentActivity.list(): RecyclerView =
        supportFragmentManager.fragments.first { it is F }.requireView().findViewById(R.id.rv)

    // ---- the tests -----------------------------------------------------------------------------

    @Test
    fun `the reports tab lists the reports of the login and brand, a tap opens the report`() {
        val home = TestHost.signIn()
        home.findViewById<View>(R.id.btnNavigationReport).performClick()
        val tab = home.supportFragmentManager.findFragmentById(R.id.content_frame)!!.childFragmentManager.fragments
            .first { it is ReportFragment }.requireView().findViewById<RecyclerView>(R.id.rv)
        TestHost.waitUntil("the reports") { (tab.adapter?.itemCount ?: 0) > 0 }

        // KIS has every report; demo's login has the area measurement feature the summary needs
        val reports = listOf(ReportType.EquipmentStatus, ReportType.Engine, ReportType.Alarm, ReportType.Machine,
            ReportType.History, ReportType.SummaryMoneyActivities, ReportType.FuelConsumption)
        val rows = rows(tab)
        assertEquals(reports.map { Vocabulary.getTranslation(home, it.labelRes) }, rows.map { texts(it, R.id.report_text).single() })
        rows[reports.indexOf(ReportType.FuelConsumption)].performClick()
        assertEquals(FuelConsumptionActivity::class.java.name, TestHost.nextActivity(home).component!!.className)
    }

    @Test
    fun `equipment status shows per unit the hours and shares of each status`() {
        val wizard = openReport(EquipmentStatusActivity::class.java)
        yesterday(wizard)
        val result = units(wizard, "Harvesting", listOf(unit("5002")["name"].asString, unit("5001")["name"].asString),
            EquipmentStatusResultActivity::class.java)
        TestHost.waitUntil("the table") { result.list<EquipmentTableFragment>().adapter?.itemCount == 2 }
        TestHost.waitUntil("the charts") { result.list<EquipmentStatusFragment>().adapter?.itemCount == 2 }

        val table = rows(result.list<EquipmentTableFragment>())
        val charts = rows(result.list<EquipmentStatusFragment>())
        listOf("5001", "5002").forEachIndexed { i, unitId ->
            // engine off is not a utilization status
            val seconds = intervals(unitId, -1).filter { it.first["statusCode"].asString != "ENGINE_OFF" }
                .groupBy({ statusName(it.first["statusCode"].asString) }, { it.second }).mapValues { it.value.sum() }
            val total = seconds.values.sum()

            assertEquals(unit(unitId)["name"].asString, texts(table[i], R.id.equip_name_tv).single())
            assertEquals(seconds.mapValues { hours(it.value) },
                texts(table[i], R.id.status_name_tv).zip(texts(table[i], R.id.status_hours_tv)).toMap())

            assertEquals(unit(unitId)["name"].asString, texts(charts[i], R.id.equip_name_tv).single())
            assertEquals(seconds.mapValues { "%s%%".format(DecimalFormat("##.##").format(it.value * 100f / total)) },
                texts(charts[i], R.id.status_name_tv).zip(texts(charts[i], R.id.status_percent_tv)).toMap())
            assertEquals(seconds.values.sorted(),
                charts[i].findViewById<PieChart>(R.id.chart).data.dataSets[0].values.map { it.y.toInt() }.sorted())
        }
    }

    @Test
    fun `fuel consumption shows the unit's fuel average, fuel burned and engine hours`() {
        val wizard = openReport(FuelConsumptionActivity::class.java)
        yesterday(wizard)
        val result = units(wizard, "Harvesting", listOf(unit("5001")["name"].asString), FuelConsumptionResultActivity::class.java)
        TestHost.waitUntil("the charts") { result.findViewById<View>(R.id.barchart).visibility == View.VISIBLE }

        // the drops of the fuel level (refills don't count)
        val burned = samples("5001", -1).zipWithNext { a, b -> maxOf(0.0, a["fuelLevel"].asDouble - b["fuelLevel"].asDouble) }.sum()
        val onHours = intervals("5001", -1).filter { it.first["engineOn"].asBoolean }.sumOf { it.second } / 3600.0
        assertEquals(unit("5001")["name"].asString, result.findViewById<TextView>(R.id.equipment_name_tv).text.toString())
        assertEquals(burned.toFloat(), result.findViewById<TextView>(R.id.fuel_burned_value_tv).text.toString().toFloat(), 0.001f)
        assertEquals((burned / onHours).toFloat(), result.findViewById<TextView>(R.id.fuel_value_tv).text.toString().toFloat(), 0.001f)
        assertEquals(burned.toFloat(), result.findViewById<BarChart>(R.id.barchart_liters).data.dataSets[0].values[1].y, 0.001f)
        assertEquals("${onHours.toFloat()}h", result.findViewById<TextView>(R.id.total_on_hour_value).text.toString())
        assertEquals("l/h", result.findViewById<TextView>(R.id.fuel_measure_unit_tv).text.toString())
    }

    @Test
    fun `a unit with no samples in the period has no fuel consumption`() {
        // Tractor 02 sent nothing two days ago
        assertTrue(samples("5004", -2).isEmpty())
        val wizard = openReport(FuelConsumptionActivity::class.java)
        // the fuel report's date is a whole day
        pick(wizard, R.id.quick_date_from_date, DateTime.now().minusDays(2))
        wizard.findViewById<View>(R.id.continue_btn).performClick()
        val result = units(wizard, "Field preparation", listOf(unit("5004")["name"].asString), FuelConsumptionResultActivity::class.java)

        TestHost.waitUntil("the empty view") { result.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, result.findViewById<View>(R.id.barchart).visibility)
    }

    @Test
    fun `machine parameters shows the last values of the picked unit`() {
        val wizard = openReport(MachineActivity::class.java)
        val result = units(wizard, "Field preparation", listOf(unit("5003")["name"].asString), MachineResultActivity::class.java)
        val list = result.findViewById<RecyclerView>(R.id.recycler)
        TestHost.waitUntil("the parameters") { (list.adapter?.itemCount ?: 0) > 0 }

        val last = unit("5003")["samples"].asJsonArray.last().asJsonObject["parameters"].asJsonObject
        val types = seed["parameterTypes"].asJsonArray.map { it.asJsonObject }.associateBy { it["code"].asString }
        val shown = rows(list).map { texts(it, R.id.parameter_title).single() to texts(it, R.id.parameter_value).single() }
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
        pick(wizard, R.id.quick_date_from_date, today.minusDays(1))
        pick(wizard, R.id.quick_date_to_date, today.minusDays(3))
        assertFalse(next.isEnabled)

        Thread.sleep(600) // a second tap on the same field within 500 ms is dropped
        pick(wizard, R.id.quick_date_to_date, today)
        assertTrue(next.isEnabled)
    }
}
