package it.zenvolio.propulse

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.ui.base.activities.BaseActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusFragment
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusResultActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentTableFragment
import it.zenvolio.propulse.ui.home.report.fuelconsumption.FuelConsumptionResultActivity
import it.zenvolio.propulse.ui.home.report.machine.MachineResultActivity
import it.zenvolio.propulse.ui.login.LoginActivity
import it.zenvolio.propulse.ui.splash.SplashActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.InputStreamReader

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

    private fun dayRange(day: Int): Pair<DateTime, DateTime> {
        val start = DateTime.now().withTimeAtStartOfDay().plusDays(day)
        return start to start.withTime(23, 59, 59, 0)
    }

    // ---- the app -------------------------------------------------------------------------------

    private fun signIn() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, TestHost.nextActivity(splash)).setup().get()
        login.findViewById<EditText>(R.id.username_et).setText("demo")
        login.findViewById<EditText>(R.id.password_et).setText("Demo#2024")
        login.findViewById<Button>(R.id.login_btn).performClick()
        TestHost.nextActivity(login)
    }

    /** What step 3 does with the ticked units. */
    private fun selectUnits(wizard: BaseActivity, vararg unitIds: String) {
        val model = ViewModelProviders.of(wizard, wizard.viewModelFactory)[FleetSelectionViewModel::class.java]
        unitIds.forEach {
            model.addItem(EquipmentInfoUiModel(unitId = it, unitName = unit(it)["name"].asString, statusId = 0, timestamp = 0,
                odometer = null, fuelLevel = null, lastPositionTimestamp = 0, lastUpdateTimestamp = 0, lastPosition = null))
        }
        model.saveSelectedEquipments()
        TestHost.waitUntil("the selection") { model.getSetResult().value == true }
    }

    private fun wizard(vararg unitIds: String): EquipmentStatusActivity {
        signIn()
        val wizard = Robolectric.buildActivity(EquipmentStatusActivity::class.java).setup().get()
        selectUnits(wizard, *unitIds)
        return wizard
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

    private fun equipmentStatus(from: DateTime, to: DateTime, vararg unitIds: String): EquipmentStatusResultActivity {
        val wizard = wizard(*unitIds)
        val result = Robolectric.buildActivity(EquipmentStatusResultActivity::class.java,
            EquipmentStatusResultActivity.createIntent(wizard, from, to)).setup().get()
        TestHost.waitUntil("the table") { result.list<EquipmentTableFragment>().adapter?.itemCount == unitIds.size }
        TestHost.waitUntil("the charts") { result.list<EquipmentStatusFragment>().adapter?.itemCount == unitIds.size }
        return result
    }

    // ---- the tests -----------------------------------------------------------------------------

    @Test
    fun `equipment status shows per unit the hours and shares of each status`() {
        val (from, to) = dayRange(-1)
        val result = equipmentStatus(from, to, "5002", "5001")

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
            assertEquals(seconds.mapValues { "%s%%".format(java.text.DecimalFormat("##.##").format(it.value * 100f / total)) },
                texts(charts[i], R.id.status_name_tv).zip(texts(charts[i], R.id.status_percent_tv)).toMap())
            assertEquals(seconds.values.sorted(),
                charts[i].findViewById<PieChart>(R.id.chart).data.dataSets[0].values.map { it.y.toInt() }.sorted())
        }
    }

    @Test
    fun `a unit with no samples in the period shows no status`() {
        // Tractor 02 sent nothing two days ago
        assertTrue(intervals("5004", -2).isEmpty())
        val (from, to) = dayRange(-2)
        val result = equipmentStatus(from, to, "5004")

        val row = rows(result.list<EquipmentTableFragment>()).single()
        assertEquals(unit("5004")["name"].asString, texts(row, R.id.equip_name_tv).single())
        assertTrue(texts(row, R.id.status_hours_tv).isEmpty())
        assertEquals(View.GONE, rows(result.list<EquipmentStatusFragment>()).single().findViewById<View>(R.id.chart).visibility)
    }

    @Test
    fun `fuel consumption shows the unit's fuel average, fuel burned and engine hours`() {
        val wizard = wizard("5001")
        val (from, to) = dayRange(-1)
        val result = Robolectric.buildActivity(FuelConsumptionResultActivity::class.java,
            FuelConsumptionResultActivity.createIntent(wizard, from, to, 0)).setup().get()
        TestHost.waitUntil("the charts") { result.findViewById<View>(R.id.barchart).visibility == View.VISIBLE }

        // the drops of the fuel level (refills don't count)
        val burned = samples("5001", -1).zipWithNext { a, b -> maxOf(0.0, a["fuelLevel"].asDouble - b["fuelLevel"].asDouble) }.sum()
        val onHours = intervals("5001", -1).filter { it.first["engineOn"].asBoolean }.sumOf { it.second } / 3600.0
        assertEquals(unit("5001")["name"].asString, result.findViewById<TextView>(R.id.equipment_name_tv).text.toString())
        assertEquals(burned.toFloat(), result.findViewById<TextView>(R.id.fuel_burned_value_tv).text.toString().toFloat(), 0.001f)
        assertEquals((burned / onHours).toFloat(), result.findViewById<TextView>(R.id.fuel_value_tv).text.toString().toFloat(), 0.001f)
        assertEquals("${onHours.toFloat()}h", result.findViewById<TextView>(R.id.total_on_hour_value).text.toString())
        assertEquals("l/h", result.findViewById<TextView>(R.id.fuel_measure_unit_tv).text.toString())
    }

    @Test
    fun `machine parameters shows the last values of the first selected unit`() {
        val wizard = wizard("5003")
        val result = Robolectric.buildActivity(MachineResultActivity::class.java, MachineResultActivity.newIntent(wizard)).setup().get()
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
        signIn()
        val wizard = Robolectric.buildActivity(EquipmentStatusActivity::class.java).setup().get()
        val next = wizard.findViewById<View>(R.id.continue_btn)
        fun pick(field: Int, date: DateTime) {
            wizard.findViewById<View>(field).performClick()
            TestHost.waitUntil("the date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog }
            val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
            dialog.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestHost.waitUntil("the picked date") { !dialog.isShowing }
        }
        val today = DateTime.now()
        pick(R.id.quick_date_from_date, today.minusDays(1))
        pick(R.id.quick_date_to_date, today.minusDays(3))
        assertFalse(next.isEnabled)

        Thread.sleep(600) // a second tap on the same field within 500 ms is dropped
        pick(R.id.quick_date_to_date, today)
        assertTrue(next.isEnabled)
    }
}
