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
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.topcontierra.kis.R
import it.zenvolio.propulse.ui.home.report.engine.EngineResultActivity
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusResultActivity
import org.joda.time.DateTime
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.InputStreamReader
import java.time.Duration
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset

/** The backend stand-in's seed and the steps of the report wizard, shared by the report tests. */
object ReportWizard {

    /**
     * Read once, on first use of the object. If the resource is absent the stream is null and
     * reading the seed fails.
     */
    val seed: JsonObject = JsonParser.parseReader(InputStreamReader(
        ReportWizard::class.java.classLoader!!.getResourceAsStream("stubs/backend/data.json"), "UTF-8")).asJsonObject

    // ---- the seed ------------------------------------------------------------------------------

    fun unit(unitId: String) = seed["units"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == unitId }

    /**
     * "HH:mm" to minutes since midnight, e.g. "07:45" gives 465. The hour must have two digits and
     * nothing may follow the minutes.
     */
    fun minutes(time: String) = time.substring(0, 2).toInt() * 60 + time.substring(3).toInt()

    /** Whether the stand-in serves the sample: it drops those later than its start ("not sent by the unit yet"). */
    fun sent(sample: JsonObject): Boolean {
        val today = Instant.ofEpochMilli(TestHost.started).atOffset(ZoneOffset.UTC).toLocalDate()
        // E.g. day -1 at 23:00 is always served; day 0 at a time after the start is dropped.
        return today.plusDays(sample["day"].asLong).atTime(LocalTime.parse(sample["time"].asString))
            .toInstant(ZoneOffset.UTC).toEpochMilli() <= TestHost.started
    }

    /** The unit's samples that the stand-in serves of one day (0 = today). */
    fun samples(unitId: String, day: Int) =
        unit(unitId)["samples"].asJsonArray.map { it.asJsonObject }.filter { it["day"].asInt == day && sent(it) }

    /** Each sample of the day with the seconds until the day's next sample. */
    fun intervals(unitId: String, day: Int): List<Pair<JsonObject, Int>> =
        samples(unitId, day).zipWithNext { a, b -> a to (minutes(b["time"].asString) - minutes(a["time"].asString)) * 60 }

    // ---- the app -------------------------------------------------------------------------------

    /** The row of a list whose [id] text is [text], as the screen lays it out. */
    fun row(list: RecyclerView, id: Int, text: String): View {
        var found: View? = null
        // The message lists the texts found, so a timeout shows what the list held.
        TestHost.waitUntil("the row $text in ${(0 until list.childCount).map { texts(list.getChildAt(it), id) }}") {
            // Idling lets the list lay out more children between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Only laid out children are searched, and the id's text must be this one alone.
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it, id) == listOf(text) }
            found != null
        }
        return found!!
    }

    /** Signs in and opens the report's first screen, as its row on the reports tab does. */
    fun <A : Activity> openReport(screen: Class<A>): A {
        val home = TestHost.signIn()
        // Built straight from an Intent instead of tapped on the tab; signing in first gives it a
        // session.
        return Robolectric.buildActivity(screen, Intent(home, screen)).setup().get()
    }

    fun step(wizard: FragmentActivity, tag: String): View {
        // Waiting for the view means requireView below can't throw.
        TestHost.waitUntil(tag) { wizard.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return wizard.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Step 1 with the "yesterday" preset, then continue. */
    fun yesterday(wizard: FragmentActivity) {
        // The second preset button is "Yesterday".
        TestHost.tap(step(wizard, "TAG_FRAGMENT_STEP_1").findViewById(R.id.quick_date_btn_2))
        TestHost.tap(wizard.findViewById(R.id.continue_btn))
    }

    /** Step 2: the fleet, step 3: the units (ticked, or the one picked), generate; the result screen. */
    fun <A : Activity> units(wizard: FragmentActivity, fleet: String, names: List<String>, result: Class<A>): A {
        TestHost.tap(row(step(wizard, "TAG_FRAGMENT_STEP_2").findViewById(R.id.rv), R.id.fleet_name_tv, fleet).findViewById(R.id.container))
        // Equipment status and engine use step 3; the other reports use the fuel variant of it.
        val three = step(wizard, if (result == EquipmentStatusResultActivity::class.java || result == EngineResultActivity::class.java) "TAG_FRAGMENT_STEP_3" else "TAG_FRAGMENT_STEP_3_FUEL")
        names.forEach { TestHost.tap(row(three.findViewById(R.id.rv), R.id.equipment_name_tv, it).findViewById(R.id.equipment_item_container)) }
        val generate = three.findViewById<View>(R.id.generate_btn)
        // Generate is enabled only once the picked units make a valid selection.
        TestHost.waitUntil("generate") { generate.isEnabled }
        TestHost.tap(generate)
        // Robolectric lists the whole app's started screens: skip one that another screen started late
        var next: Intent? = null
        TestHost.waitUntil("the result screen") {
            // nextStartedActivity takes each intent off the queue, so one for another screen is
            // dropped here.
            next = shadowOf(wizard).nextStartedActivity?.takeIf { it.component?.className == result.name }
            next != null
        }
        // The result screen is built from the started intent so it gets its extras.
        return Robolectric.buildActivity(result, next).setup().get()
    }

    fun pick(wizard: FragmentActivity, field: Int, date: DateTime) {
        TestHost.tap(wizard.findViewById(field))
        TestHost.waitUntil("the date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, Joda's from 1: March is 3 in Joda and 2 here.
        dialog.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitUntil("the picked date") { !dialog.isShowing }
    }

    /** Every row of a list, bound as the list binds it. */
    fun rows(list: RecyclerView): List<View> {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Holders are created and bound without layout, so the views are never attached to the
        // list.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    /**
     * Depth first, in child order. Only TextViews carrying the id count, and a match's own
     * children aren't searched.
     */
    fun texts(root: View, id: Int): List<String> =
        if (root.id == id && root is TextView) listOf(root.text.toString())
        else if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else emptyList()
}
