/*
 * Drives IncomeActivity under Robolectric through its views, clicks and dialogs after signing in
 * through TestHost. The first test opens the activity on a ready draft and adds, reads back, edits
 * and deletes incomes. The second test starts with no draft and walks the day, fleet and equipment
 * steps. The recap list is measured and laid out on demand so its RecyclerView children can be
 * read, and income rows are told apart from other rows by their view holder type. Saves, edits and
 * deletes finish asynchronously, so each one is followed by a TestHost.waitUntil on a visible
 * result before asserting.
 */
package it.zenvolio.propulse

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.topcontierra.kis.R
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.ui.income.IncomeActivity
import it.zenvolio.propulse.ui.income.IncomeAdapter
import org.joda.time.DateTime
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
import java.time.Duration

/**
 * The income of an area's day: the recap the income flow ends on (reached with the day and the
 * equipment the earlier steps pick), through the app's graph to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class IncomeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()

        /** Seed area A001 "Ban Nong Rice Field", 55.59 rai. */
        const val AREA = "A001"
        /**
         * Totals are checked as this size times each per-rai amount, e.g. 55.59 × 100 gives
         * 5,559.00.
         */
        const val AREA_SIZE = 55.59
    }


    /** The recap of the area's day for Harvester 01, as the equipment step leaves it. */
    private fun recap(day: DateTime): IncomeActivity {
        // Only unitId and unitName carry values; the status, timestamps and positions are left
        // zero or null.
        val equipment = EquipmentInfoUiModel(unitId = "5001", unitName = "Harvester 01", statusId = 0, timestamp = 0,
            odometer = null, fuelLevel = null, lastPositionTimestamp = 0, lastUpdateTimestamp = 0, lastPosition = null)
        // Area, day and equipment are already set in the draft, so the activity opens on the recap
        // instead of the day, fleet and equipment steps that the second test walks through.
        val draft = IncomeDetailUi(areaId = AREA, date = day, equipment = equipment)
        val intent = IncomeActivity.createIntent(RuntimeEnvironment.getApplication(), AREA, draft)
        // setup() takes the activity through create, start and resume so its views exist before
        // the wait.
        val activity = Robolectric.buildActivity(IncomeActivity::class.java, intent).setup().get()
        // More than one row means the header plus at least one income row are bound; a check for a
        // non-empty list would pass on the header alone.
        TestHost.waitUntil("the recap rows") { rows(activity).size > 1 }
        return activity
    }

    /**
     * findViewById yields null while the list is absent; rows() copes with that, but incomeRows()
     * dereferences it directly.
     */
    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.income_recycler)

    /** The laid-out rows of the recap list (header first). */
    private fun rows(activity: Activity): List<View> = list(activity)?.let { rowsOf(it) } ?: emptyList()

    /**
     * Measures at 1080 px wide with up to 20000 px of height and then lays out, so the
     * RecyclerView binds every row that fits in that height before childCount is read; the header
     * comes first.
     */
    private fun rowsOf(list: RecyclerView): List<View> {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Keeps only rows whose holder is EditableIncomeViewHolder, so the header and the row carrying
     * the add button are not counted.
     */
    private fun incomeRows(activity: Activity) =
        rows(activity).filter { list(activity).getChildViewHolder(it) is IncomeAdapter.EditableIncomeViewHolder }

    /**
     * Trimmed so the text compares directly with money().
     */
    private fun total(activity: Activity) = activity.findViewById<TextView>(R.id.total_income_value_tv).text.toString().trim()

    /** Types the amount per area unit into the row's field, as focus in, typing and focus out do. */
    private fun typeAmount(row: View, perUnit: String) {
        // The focus listener is called by hand around setText, so its focus-in and focus-out logic
        // runs as it would for a user; a field without a listener would throw here.
        val field = row.findViewById<EditText>(R.id.income_rai_thb)
        field.onFocusChangeListener.onFocusChange(field, true)
        field.setText(perUnit)
        field.onFocusChangeListener.onFocusChange(field, false)
    }

    /** Picks the work type with the label in the row's work type dialog. */
    private fun pickWorkType(row: View, label: String) {
        // The click opens the work type dialog, and getLatestAlertDialog() returns the most
        // recently shown one, so it must be read after the click.
        row.findViewById<View>(R.id.work_type_et).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The work's row is found by its label, its item container is tapped, and OK confirms the
        // choice.
        TestHost.tap(ReportWizard.row(dialog.findViewById(R.id.rv_works), R.id.work_name_tv, label).findViewById(R.id.work_item_container))
        TestHost.tap(dialog.findViewById(R.id.dialog_ok_btn))
    }

    /**
     * Fills the last income row, which is the empty one, with an amount and a work type, saves it,
     * and waits until it is stored.
     */
    private fun addIncome(activity: Activity, label: String, perUnit: String) {
        // Taken before saving: the wait below succeeds once the count is back to this number and
        // the last row's save button is GONE.
        val before = incomeRows(activity).size
        val row = incomeRows(activity).last()
        typeAmount(row, perUnit)
        pickWorkType(row, label)
        // Looked up again rather than reusing row, so the save button is read from the row the
        // list holds after the dialog closes.
        val saved = incomeRows(activity).last()
        assertTrue(saved.findViewById<View>(R.id.save_btn).isEnabled)
        saved.findViewById<View>(R.id.save_btn).performClick()
        TestHost.waitUntil("the income saved") {
            incomeRows(activity).size == before && incomeRows(activity).last().findViewById<View>(R.id.save_btn).visibility == View.GONE
        }
    }

    private fun amountOf(row: View) = row.findViewById<EditText>(R.id.income_rai_thb).text.toString()

    /**
     * US locale with grouping and two decimals, matching the total's text, e.g. 55.59 × 150 =
     * 8338.5 gives "8,338.50".
     */
    private fun money(value: Double) = String.format(java.util.Locale.US, "%,.2f", value)

    /**
     * One fixed day is used for everything: two incomes are added, the day is reopened to read
     * them, one is edited, one is deleted, and the day is finished with generate.
     */
    @Test
    fun `two incomes added to a day are read back, one edited, one deleted`() {
        TestHost.signIn()
        // A fixed day lets the second recap() call reopen exactly the incomes saved by the first.
        val day = DateTime(2026, 3, 5, 10, 0)
        var recap = recap(day)
        // no income yet: an empty row to fill, its work type asked for and its save shown
        assertEquals(1, incomeRows(recap).size)
        // The hint still shows, so no work type has been chosen yet.
        assertEquals("Work type", incomeRows(recap)[0].findViewById<TextView>(R.id.work_type_et).hint.toString())
        assertTrue(incomeRows(recap)[0].findViewById<android.widget.ImageView>(R.id.save_btn).drawable != null)
        // The header row is the first row, and it shows the area's name rather than the id AREA.
        assertEquals("Ban Nong Rice Field", rows(recap)[0].findViewById<TextView>(R.id.area_id).text.toString())
        addIncome(recap, "Harvesting", "100")
        // The add button sits in the list's last row, not in an income row; clicking it adds the
        // empty income row that the next addIncome fills.
        rows(recap).last().findViewById<View>(R.id.btn_add_income).performClick()
        addIncome(recap, "Ploughing", "200")
        // 55.59 × 100 + 55.59 × 200 = 5,559.00 + 11,118.00, so the total reads "16,677.00".
        assertEquals(money(AREA_SIZE * 100 + AREA_SIZE * 200), total(recap))
        assertEquals("Daily total income", recap.findViewById<TextView>(R.id.total_income).text.toString())

        // read back on a new recap of the same day
        recap = recap(day)
        // The incomes come back in the order they were saved.
        assertEquals(listOf("Harvesting", "Ploughing"), incomeRows(recap).map { it.findViewById<TextView>(R.id.work_type_et).text.toString() })
        // The rows show the per-rai amount with two decimals, not the area total.
        assertEquals(listOf("100.00", "200.00"), incomeRows(recap).map { amountOf(it) })

        // edit the first: 150 per rai
        incomeRows(recap)[0].findViewById<View>(R.id.edit_btn).performClick()
        // Fetched after the edit click so the row used is the one rebound for editing.
        val editing = incomeRows(recap)[0]
        typeAmount(editing, "150")
        // The same work type is picked again, so only the amount changes.
        pickWorkType(editing, "Harvesting")
        incomeRows(recap)[0].findViewById<View>(R.id.save_btn).performClick()
        // Waits for both the new amount and the hidden save button, so the row has left edit mode.
        TestHost.waitUntil("the edit saved") {
            amountOf(incomeRows(recap)[0]) == "150.00" && incomeRows(recap)[0].findViewById<View>(R.id.save_btn).visibility == View.GONE
        }
        // 8,338.50 + 11,118.00 gives "19,456.50".
        assertEquals(money(AREA_SIZE * 150 + AREA_SIZE * 200), total(recap))

        // delete the second after confirming
        incomeRows(recap)[1].findViewById<View>(R.id.delete_btn).performClick()
        // The confirmation names the income by its work type.
        assertEquals("Do you want to delete the Ploughing income?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The delete completes asynchronously, so the row count is polled until it drops to one.
        TestHost.waitUntil("the income deleted") { incomeRows(recap).size == 1 }
        // Only the edited income remains: 55.59 × 150 gives "8,338.50".
        assertEquals(money(AREA_SIZE * 150), total(recap))

        // generate returns to the caller
        recap.findViewById<View>(R.id.generate_btn).performClick()
        // Generate finishes the activity with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(recap).resultCode)
        assertTrue(recap.isFinishing)
    }
    /**
     * Without a draft, the activity starts on the day step and builds the recap from the day,
     * fleet and equipment picked here.
     */
    @Test
    fun `a new income takes the day, the fleet and the equipment before the recap`() {
        TestHost.signIn()
        val intent = IncomeActivity.createIntent(RuntimeEnvironment.getApplication(), AREA, null)
        val activity = Robolectric.buildActivity(IncomeActivity::class.java, intent).setup().get()
        // the day: today is picked; continue once the fleets are there
        TestHost.waitUntil("the fleets") { activity.findViewById<View>(R.id.btn_continue).isEnabled }
        activity.findViewById<View>(R.id.btn_continue).performClick()
        // Looked up on every call rather than held, since the step shown in the activity changes.
        fun list() = activity.findViewById<RecyclerView>(R.id.rv)
        fun listed(name: Int): Set<String> {
            // Each poll first advances the main looper by 100 ms so pending posts run, then
            // collects the texts of every child into a set, which makes the comparison ignore
            // order and repeats.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return (0 until list().childCount).flatMap { ReportWizard.texts(list().getChildAt(it), name) }.toSet()
        }
        TestHost.waitUntil("the fleet list") { listed(R.id.fleet_name_tv) == setOf("Harvesting", "Field preparation") }
        assertEquals("Selected items (0)", activity.findViewById<TextView>(R.id.equipment_selected).text.toString())
        TestHost.tap(ReportWizard.row(list(), R.id.fleet_name_tv, "Harvesting").findViewById(R.id.container))
        // the fleet's equipment loads once the screen has slid in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestHost.waitUntil("the fleet's equipment") { listed(R.id.equipment_name_tv) == setOf("Harvester 01", "Harvester 02", "Excavator 01") }
        TestHost.tap(ReportWizard.row(list(), R.id.equipment_name_tv, "Harvester 02").findViewById(R.id.equipment_item_container))
        TestHost.tap(activity.findViewById(R.id.generate_btn))
        TestHost.waitUntil("the recap") { rows(activity).size > 1 }
        // The header shows the equipment picked here, Harvester 02, not Harvester 01 from recap().
        assertEquals("Harvester 02", rows(activity)[0].findViewById<TextView>(R.id.equip_name).text.toString())
        // The recap opens with a single income row.
        assertEquals(1, incomeRows(activity).size)
    }

}
