/*
 * Drives the daily tab under Robolectric: the tab's two entries, adding, editing and deleting a
 * working-area activity with its calendar marks, the profit sheet's save and reload, the prompt on
 * leaving a changed form, and the read-only sheet for a user without the right. The class starts
 * one host before its tests and stops it after them, and each test signs in through TestHost
 * before it builds any screen. Robolectric records a started activity instead of launching it, so
 * each step reads the started intent with TestHost.nextActivity and builds the next screen from it
 * with Robolectric.buildActivity. The helpers lay views out at a fixed width so that list rows and
 * calendar cells exist to be read, and the save helpers only confirm a dialog that is newer than
 * the one shown before the tap.
 */
package it.zenvolio.propulse

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.common.chart.SummaryChartView
import it.zenvolio.propulse.ui.home.daily.accounting.AccountingCalendarActivity
import it.zenvolio.propulse.ui.home.daily.accounting.AccountingFormActivity
import it.zenvolio.propulse.ui.home.daily.workingarea.AddActivityActivity
import it.zenvolio.propulse.ui.home.daily.workingarea.WorkingAreaActivity
import org.joda.time.DateTime
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The daily tab: its two entries, the working-area activities of a day and the day's profit sheet,
 * through the app's graph to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DailyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }


    /**
     * Robolectric does not lay out these views here by itself, so this measures the view at
     * exactly 1080 pixels wide and at most 20000 high, then places it at the measured height; a
     * list only creates rows that fit inside that height.
     */
    private fun layout(view: View) {
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    /** The laid-out rows of a list. */
    private fun rows(list: RecyclerView): List<View> {
        // The list is laid out first so that childCount reflects the adapter's current data; only
        // attached row views are returned, not adapter items.
        layout(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The id must resolve to a TextView inside the view, or reading its text throws a
     * NullPointerException.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Picks the row with the label in a pick-one dialog (areas, work types, statuses) and confirms. */
    private fun pick(list: Int, label: String) {
        // Uses the most recent AlertDialog, so it must be called right after the tap that opens
        // the picker; the row's item container is tapped and then the dialog's OK button confirms
        // the pick.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        TestHost.tap(ReportWizard.row(dialog.findViewById(list), R.id.work_name_tv, label).findViewById(R.id.work_item_container))
        TestHost.tap(dialog.findViewById(R.id.dialog_ok_btn))
    }

    /** The cells of the shown month whose day number is the day's. */
    private fun dayCells(calendar: View, day: DateTime): List<View> {
        // The whole root view is laid out so that the calendar's cells have been measured and
        // bound before they are searched.
        layout(calendar.rootView)
        val cells = mutableListOf<View>()
        // A cell is a ViewGroup that contains a day_number view, is not that view itself, and has
        // day_background as its first child; once a cell matches, the walk does not descend into
        // it, so a cell is never counted twice.
        fun walk(view: View) {
            if (view.findViewById<View>(R.id.day_number) != null && view.id != R.id.day_number && view is ViewGroup &&
                (view.getChildAt(0)?.id == R.id.day_background)) {
                // Compares against the unpadded day number, so the 5th of the month matches the
                // text "5"; more than one cell can carry the same number, which is why a list is
                // returned.
                if (text(view, R.id.day_number) == day.dayOfMonth.toString()) cells.add(view)
            } else if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(calendar)
        return cells
    }

    /**
     * True when at least one cell with the day's number shows the icon view as VISIBLE; the icon
     * id must exist inside the cell.
     */
    private fun shows(calendar: View, day: DateTime, icon: Int) =
        dayCells(calendar, day).any { it.findViewById<View>(icon).visibility == View.VISIBLE }

    /** Saves the activity form open in the screen and confirms the success dialog. */
    private fun saveActivity(form: AddActivityActivity) {
        // The save button is enabled only once the form is complete, so tapping it earlier would
        // do nothing.
        TestHost.waitUntil("save enabled") { form.findViewById<View>(R.id.save_btn).isEnabled }
        // The dialog showing before the tap is kept, so the wait below can tell the success dialog
        // apart from an older dialog such as a picker.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        TestHost.tap(form.findViewById(R.id.save_btn))
        TestHost.waitUntil("the saved dialog") { ShadowAlertDialog.getLatestAlertDialog() != before }
        // Confirming the success dialog is what lets the form finish, which the last wait checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.waitUntil("the form closed") { form.isFinishing }
    }

    /**
     * Expects the accounting entry at index 0 and the working-area entry at index 1, both labelled
     * through the vocabulary translation of their string resources.
     */
    @Test
    fun `the daily tab offers accounting and working area`() {
        val home = TestHost.signIn()
        // The daily container only becomes visible after the tab switch, so its rows are read only
        // after the wait.
        home.findViewById<View>(R.id.btnNavigationDaily).performClick()
        TestHost.waitUntil("the daily tab") { home.findViewById<View>(R.id.ffDailyContainer).visibility == View.VISIBLE }
        val entries = rows(home.findViewById<View>(R.id.ffDailyContainer).findViewById(R.id.rv))
        assertEquals(listOf(R.string.voc_app_mobile_am_incomeExpense, R.string.voc_app_mobile_am_wamTitle).map { Vocabulary.getTranslation(home, home.getString(it)) },
            entries.map { text(it, R.id.report_text) })
        // Each entry's started intent is read right after its click, so the second assertion sees
        // the accounting screen and not the working-area one.
        entries[1].performClick()
        assertEquals(WorkingAreaActivity::class.java.name, TestHost.nextActivity(home).component!!.className)
        entries[0].performClick()
        assertEquals(AccountingCalendarActivity::class.java.name, TestHost.nextActivity(home).component!!.className)
    }

    /**
     * The test runs on the current day: the working area is expected to open on today, so every
     * calendar check uses today's cell.
     */
    @Test
    fun `an activity added on a day colours that day and is listed, then edited and deleted`() {
        TestHost.signIn()
        // The controller is kept so that the screen can later be paused and resumed, as it is when
        // the form closes over it.
        val controller: ActivityController<WorkingAreaActivity> =
            Robolectric.buildActivity(WorkingAreaActivity::class.java, WorkingAreaActivity.createIntent(RuntimeEnvironment.getApplication())).setup()
        val wam = controller.get()
        // the legend shows on the first visit; "don't show again" keeps it away
        val legend = { wam.supportFragmentManager.findFragmentByTag("ActivityLegendInfoDialog") as DialogFragment? }
        // The legend is a DialogFragment found by its tag; it only shows on the first visit, and
        // the final assertion depends on ticking its checkbox here.
        TestHost.waitUntil("the legend") { legend()?.dialog?.isShowing == true }
        val legendDialog = legend()!!.dialog as AlertDialog
        (legendDialog.findViewById<View>(android.R.id.custom) as ViewGroup).let { custom ->
            fun texts(view: View): List<TextView> = (view as? TextView)?.let { listOf(it) }
                ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
            // each day mark's status by its name, then "don't show again"
            assertEquals(listOf(R.string.legend_activity_full, R.string.legend_activity_partial, R.string.dont_show_again).map { wam.getString(it) },
                texts(custom).map { it.text.toString() })
            (texts(custom).last() as CheckBox).isChecked = true
        }
        // Closing the legend with "don't show again" ticked is what keeps the fragment from being
        // added on the next visit.
        legendDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val today = DateTime()
        val list = wam.findViewById<RecyclerView>(R.id.working_area_rv)
        val calendar = wam.findViewById<View>(R.id.calendar)
        // With no activity saved for today, the placeholder is shown and its first child holds the
        // empty-day text.
        TestHost.waitUntil("the empty day") { wam.findViewById<View>(R.id.working_area_placeholder).visibility == View.VISIBLE }
        assertEquals("No activities on this day", (wam.findViewById<ViewGroup>(R.id.working_area_placeholder).getChildAt(0) as TextView).text.toString())

        // add: area, work type, status
        wam.findViewById<View>(R.id.btn_add_activity).performClick()
        // The add button starts the form; its intent carries whatever the form needs, so the form
        // is built from that intent.
        var intent: Intent = TestHost.nextActivity(wam)
        var form = Robolectric.buildActivity(AddActivityActivity::class.java, intent).setup().get()
        // each empty input shows what it asks for
        assertEquals(listOf(R.string.voc_app_mobile_am_selectArea, R.string.voc_app_mobile_am_worktypeMessage, R.string.voc_app_mobile_am_workingStatusMessage)
            .map { Vocabulary.getTranslation(form, it) },
            listOf(R.id.area_value_layout, R.id.work_type_layout, R.id.work_status_layout)
                .map { form.findViewById<TextInputLayout>(it).let { layout -> layout.editText?.let { layout.hint.toString() } } })
        // Area, then work type, then status; the work type and status pickers both use the
        // rv_works list inside their dialogs.
        TestHost.tap(form.findViewById(R.id.area_value))
        pick(R.id.rv_areas, "Ban Nong Rice Field")
        TestHost.tap(form.findViewById(R.id.work_type_value))
        pick(R.id.rv_works, "Harvesting")
        TestHost.tap(form.findViewById(R.id.working_status_value))
        pick(R.id.rv_works, "Completed")
        saveActivity(form)

        // The list is only expected to show the new activity after the screen passes through pause
        // and resume, as when the form closes over it.
        controller.pause().resume()
        // One row and a full-day mark on today's cell are expected for one completed activity.
        TestHost.waitUntil("the activity listed") { rows(list).size == 1 && shows(calendar, today, R.id.day_full) }
        val row = rows(list)[0]
        assertEquals("Ban Nong Rice Field", text(row, R.id.area_name_value))
        assertEquals("Harvesting", text(row, R.id.work_type_value))
        assertEquals("Completed", text(row, R.id.work_status_value))

        // edit: partially worked
        row.findViewById<View>(R.id.edit_btn).performClick()
        intent = TestHost.nextActivity(wam)
        form = Robolectric.buildActivity(AddActivityActivity::class.java, intent).setup().get()
        // The edit form loads the saved activity asynchronously, so the status is only changed
        // once the area text has arrived.
        TestHost.waitUntil("the activity loaded") { form.findViewById<TextView>(R.id.area_value).text.toString() == "Ban Nong Rice Field" }
        TestHost.tap(form.findViewById(R.id.working_status_value))
        pick(R.id.rv_works, "Partially worked")
        saveActivity(form)

        controller.pause().resume()
        // The edit replaces the activity instead of adding one, so exactly one row remains and the
        // day's mark moves from full to partial.
        TestHost.waitUntil("the activity edited") { rows(list).size == 1 && text(rows(list)[0], R.id.work_status_value) == "Partially worked" }
        TestHost.waitUntil("the day partly worked") { shows(calendar, today, R.id.day_partial) }

        // delete after confirming
        rows(list)[0].findViewById<View>(R.id.delete_btn).performClick()
        // Deletion only happens after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.waitUntil("the activity deleted") { wam.findViewById<View>(R.id.working_area_placeholder).visibility == View.VISIBLE }
        // With no activity left, neither the full mark nor the partial mark may show on today's
        // cell.
        TestHost.waitUntil("the day cleared") { !shows(calendar, today, R.id.day_full) && !shows(calendar, today, R.id.day_partial) }

        // the legend stays away on the next visit
        val again = Robolectric.buildActivity(WorkingAreaActivity::class.java, WorkingAreaActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        // A second screen instance stands for the next visit; once its placeholder shows, loading
        // has finished, so the missing legend fragment is not just late.
        TestHost.waitUntil("the next visit") { again.findViewById<View>(R.id.working_area_placeholder).visibility == View.VISIBLE }
        assertNull(again.supportFragmentManager.findFragmentByTag("ActivityLegendInfoDialog"))
    }

    /**
     * Returns the EditText found by id, or null if the sheet has no such field.
     */
    private fun field(form: Activity, id: Int) = form.findViewById<EditText>(id)

    /** Types into a field of the profit sheet as focus in, typing and focus out do. */
    private fun type(form: Activity, id: Int, value: String) {
        // The field's focus listener is called directly around setText, so whatever it does on
        // focus in and out runs as it would for a user; a field without a listener makes this call
        // fail.
        val field = field(form, id)
        field.onFocusChangeListener.onFocusChange(field, true)
        field.setText(value)
        field.onFocusChangeListener.onFocusChange(field, false)
    }

    /**
     * The calendar screen opens the sheet through its continue button, for the day it currently
     * has selected.
     */
    private fun openForm(): AccountingFormActivity {
        val calendar = Robolectric.buildActivity(AccountingCalendarActivity::class.java,
            AccountingCalendarActivity.create(RuntimeEnvironment.getApplication())).setup().get()
        calendar.findViewById<View>(R.id.continue_btn).performClick()
        val form = Robolectric.buildActivity(AccountingFormActivity::class.java, TestHost.nextActivity(calendar)).setup().get()
        // The sheet is loaded once the income field has text, so tests only read or type into it
        // after that.
        TestHost.waitUntil("the sheet") { field(form, R.id.income).text.isNotEmpty() }
        return form
    }

    private fun save(form: AccountingFormActivity) {
        // Same flow as the activity form's save: wait for the enabled button, then confirm only a
        // dialog that is newer than the one shown before the tap.
        TestHost.waitUntil("save enabled") { form.findViewById<View>(R.id.save_btn).isEnabled }
        val before = ShadowAlertDialog.getLatestAlertDialog()
        form.findViewById<View>(R.id.save_btn).performClick()
        TestHost.waitUntil("the saved dialog") { ShadowAlertDialog.getLatestAlertDialog() != before }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.waitUntil("the sheet closed") { form.isFinishing }
    }

    /**
     * Each reopen builds a fresh calendar and sheet, so the values checked after a save come back
     * from the server and not from the old screen.
     */
    @Test
    fun `a profit sheet is saved, reopened with its values and updated`() {
        TestHost.signIn()
        var form = openForm()
        // The default user may edit the sheet; the last test shows the disabled case.
        assertTrue(field(form, R.id.labor).isEnabled)
        // each input says what it is above its value
        val inputs = listOf(R.id.income, R.id.additionalIncome, R.id.discount, R.id.labor, R.id.fuel, R.id.spare, R.id.additional_expense, R.id.noteInc, R.id.noteExp)
        // The material layout wraps each EditText in an inner frame, so the TextInputLayout
        // holding the hint is the field's grandparent.
        assertEquals(listOf(R.string.accounting_income, R.string.accounting_additional_income, R.string.accounting_discount, R.string.accounting_labor,
            R.string.accounting_fuel, R.string.accounting_spare, R.string.accounting_additional_expense, R.string.accounting_note_income,
            R.string.accounting_note_expense).map { form.getString(it) },
            inputs.map { (field(form, it).parent.parent as TextInputLayout).hint.toString() })
        // Income itself is not typed; the chart's income is the additional income minus the
        // discount, so only these fields drive the numbers below.
        type(form, R.id.additionalIncome, "1000")
        type(form, R.id.discount, "50")
        type(form, R.id.labor, "300")
        type(form, R.id.fuel, "200")
        type(form, R.id.spare, "25.5")
        type(form, R.id.additional_expense, "10")
        // the live chart: income (additional - discount), expenses, net
        val chart = form.findViewById<SummaryChartView>(R.id.chart_view).getChildAt(1) as ViewGroup
        // Worked values: income 1000 - 50 = 950, expenses 300 + 200 + 25.5 + 10 = 535.5, net 950 -
        // 535.5 = 414.5, shown as "950.00 Thai baht", "535.50 Thai baht" and "414.50 Thai baht";
        // the chart's second child holds the three texts in that order.
        assertEquals(listOf(1000 - 50.0, 300 + 200 + 25.5 + 10, 1000 - 50 - 535.5).map { String.format(java.util.Locale.US, "%,.2f Thai baht", it) },
            (0 until chart.childCount).map { (chart.getChildAt(it) as TextView).text.toString() })
        // The notes are set directly, without the focus calls that the numeric fields go through.
        field(form, R.id.noteInc).setText("Rice sold")
        field(form, R.id.noteExp).setText("Diesel")
        save(form)

        form = openForm()
        // Reopened numbers come back with grouping and two decimals, so "1000" reads "1,000.00"
        // and "25.5" reads "25.50".
        assertEquals(listOf("1,000.00", "50.00", "300.00", "200.00", "25.50", "10.00", "Rice sold", "Diesel"),
            listOf(R.id.additionalIncome, R.id.discount, R.id.labor, R.id.fuel, R.id.spare, R.id.additional_expense, R.id.noteInc, R.id.noteExp)
                .map { field(form, it).text.toString() })
        // Only fuel changes, so the next reopen shows whether the update kept the untouched labor
        // value.
        type(form, R.id.fuel, "250")
        save(form)

        form = openForm()
        assertEquals("250.00", field(form, R.id.fuel).text.toString())
        assertEquals("300.00", field(form, R.id.labor).text.toString())
    }

    @Test
    fun `leaving a changed activity form asks first`() {
        TestHost.signIn()
        // The form is opened directly for today's date in yyyy-MM-dd form, with no activity to
        // edit passed as the last argument.
        val intent = AddActivityActivity.newIntent(RuntimeEnvironment.getApplication(), DateTime().toString("yyyy-MM-dd"), null)
        val form = Robolectric.buildActivity(AddActivityActivity::class.java, intent).setup().get()
        TestHost.tap(form.findViewById(R.id.area_value))
        pick(R.id.rv_areas, "Ban Nong Rice Field")
        TestHost.waitUntil("the area chosen") { form.findViewById<TextView>(R.id.area_value).text.toString() == "Ban Nong Rice Field" }
        // With a changed area, pressing back is expected to ask first instead of closing, so the
        // form must not be finishing yet.
        form.onBackPressed()
        assertFalse(form.isFinishing)
        // The form is only left after the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.waitUntil("the form left") { form.isFinishing }
    }

    @Test
    fun `without the area-add right the sheet is read only`() {
        // This user lacks the right to add areas; the sheet still opens but is expected to refuse
        // edits.
        TestHost.signIn("viewer", "Viewer#2024")
        val form = openForm()
        assertFalse(field(form, R.id.labor).isEnabled)
        // Without the right, the save button is removed from the layout, not just disabled.
        assertEquals(View.GONE, form.findViewById<View>(R.id.save_btn).visibility)
    }
}
