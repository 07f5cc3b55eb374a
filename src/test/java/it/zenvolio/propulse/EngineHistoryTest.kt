/*
 * Drives the equipment on/off and history reports end to end under Robolectric. Each test opens a
 * report wizard, picks a period and units, and checks the result screens against figures
 * recomputed from the same per-unit samples the reports read. The companion starts TestHost once
 * before all tests and stops it after them, so every test shares one host. The private helpers
 * turn a unit's samples into expected values: onSeconds totals the engine-on durations, onRuns
 * folds engine-on samples into start and end pairs, and two pads numbers for the hh:mm:ss fields.
 * Tests wait and step the main looper because screens fill asynchronously.
 */
package it.zenvolio.propulse

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.topcontierra.kis.R
import it.zenvolio.propulse.ReportWizard.intervals
import it.zenvolio.propulse.ReportWizard.openReport
import it.zenvolio.propulse.ReportWizard.pick
import it.zenvolio.propulse.ReportWizard.row
import it.zenvolio.propulse.ReportWizard.rows
import it.zenvolio.propulse.ReportWizard.samples
import it.zenvolio.propulse.ReportWizard.step
import it.zenvolio.propulse.ReportWizard.texts
import it.zenvolio.propulse.ReportWizard.unit
import it.zenvolio.propulse.ReportWizard.units
import it.zenvolio.propulse.ReportWizard.yesterday
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.home.report.engine.CalendarDayAdapter
import it.zenvolio.propulse.ui.home.report.engine.EngineActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewDateSelectionActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewFragment
import it.zenvolio.propulse.ui.home.report.engine.EngineReportFragment
import it.zenvolio.propulse.ui.home.report.engine.EngineReportViewModel2
import it.zenvolio.propulse.ui.home.report.engine.EngineResultActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryDetailsActivity
import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryFragment
import it.zenvolio.propulse.ui.home.report.engine.EquipmentSummaryFragment
import it.zenvolio.propulse.ui.home.report.engine.LegendLevel
import it.zenvolio.propulse.ui.home.report.engine.ReportCalendarFragment
import it.zenvolio.propulse.ui.home.report.history.HistoryActivity
import it.zenvolio.propulse.ui.home.report.history.HistoryResultActivity
import org.joda.time.DateTime
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * The equipment on/off and history reports, read against the backend stand-in's samples (a
 * sample's state lasts until the next one; demo's formats are dd/MM/yyyy and HH:mm).
 */
@RunWith(RobolectricTestRunner::class)
class EngineHistoryTest {

    /**
     * JUnit calls BeforeClass and AfterClass methods statically; JvmStatic exposes these companion
     * functions as static methods so the host spans the whole class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = TestHost.start()

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()
    }

    /**
     * Day offsets count from today in UTC, so -1 is yesterday: on the 10th, date(-1) is the 9th.
     * This is the same offset the sample helpers take as their day argument.
     */
    private fun date(day: Int) = LocalDate.now(ZoneOffset.UTC).plusDays(day.toLong())

    /**
     * Zero-pads to at least two digits: 7 becomes "07", while 125 stays "125". It matches the
     * report's separate hour, minute and second fields.
     */
    private fun two(value: Int) = "%02d".format(value)

    /** The engine-on seconds of a unit's day. */
    private fun onSeconds(unitId: String, day: Int) = intervals(unitId, day).filter { it.first["engineOn"].asBoolean }.sumOf { it.second }

    /** The engine-on runs of a unit's day as start and end times; a run still on ends at the day's last sample. */
    private fun onRuns(unitId: String, day: Int): List<Pair<String, String>> {
        // A run opens at an engine-on sample when none is open and closes at the next engine-off
        // sample, whose time is its end; further on samples don't restart it. For example, 08:00
        // on, 08:10 on, 09:00 off, 10:00 on, 10:30 on (last) gives (08:00, 09:00) and (10:00,
        // 10:30).
        val runs = mutableListOf<Pair<String, String>>()
        var start: String? = null
        val samples = samples(unitId, day)
        samples.forEach { sample ->
            if (sample["engineOn"].asBoolean && start == null) start = sample["time"].asString
            // Clearing start after the add lets the next engine-on sample open a new run.
            if (!sample["engineOn"].asBoolean && start != null) runs.add(start!! to sample["time"].asString).also { start = null }
        }
        // A run still open is closed at the day's last sample, unless it opened on that sample,
        // which would give a zero-length run. On a day with no samples start stays null, so last()
        // is never reached.
        start?.takeIf { it != samples.last()["time"].asString }?.let { runs.add(it to samples.last()["time"].asString) }
        return runs
    }

    /**
     * Each id must match exactly one text under root, because single() throws otherwise; the
     * results keep the order of the ids.
     */
    private fun childTexts(root: View, vararg ids: Int) = ids.map { texts(root, it).single() }

    @Test
    fun `equipment on-off shows the unit's day with its engine-on time and its on and off runs`() {
        // The on/off wizard is set to yesterday, then unit 5001 is chosen in the Harvesting group,
        // ending on the result activity.
        val wizard = openReport(EngineActivity::class.java)
        yesterday(wizard)
        val name = unit("5001")["name"].asString
        val result = units(wizard, "Harvesting", listOf(name), EngineResultActivity::class.java)
        val list = result.findViewById<RecyclerView>(R.id.rv)
        // Tapping the unit's header expands its row to show the day and its engine-on time.
        TestHost.tap(row(list, R.id.equip_name_tv, name).findViewById(R.id.header))

        // Waits until the expanded row shows the offset's day as dd/MM/yyyy, then checks the
        // engine-on total split into fields: 3725 seconds gives 01, 02 and 05.
        val shown = { offset: Int ->
            var day: TextView? = null
            val text = date(offset).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
            TestHost.waitUntil("the day $text") { day = row(list, R.id.equip_name_tv, name).findViewById(R.id.date_tv); day?.text == text }
            val seconds = onSeconds("5001", offset)
            assertEquals(listOf(two(seconds / 3600), two(seconds / 60 % 60), two(seconds % 60)),
                childTexts(day!!.parent as View, R.id.ontime_hours, R.id.ontime_minutes, R.id.ontime_seconds))
        }
        // The period picked in the wizard is yesterday, so the first check uses offset -1.
        shown(-1)
        // the legend says what each colour means; the banner takes no room until a message comes
        assertEquals(listOf("Engine on", "Engine off", "No data"),
            (result.findViewById<View>(R.id.legend_on).parent as ViewGroup).let { l -> (0 until l.childCount).map(l::getChildAt) }
                .filterIsInstance<TextView>().map { it.text.toString() })
        // The banner is checked for GONE rather than INVISIBLE, so it takes up no space.
        assertEquals(View.GONE, result.findViewById<View>(R.id.notification_container).visibility)

        // the bar's runs: off until the first engine-on run, on for each run, off to the period's end
        val overview = result.supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_ENGINE_RESULT") as BaseFragment
        // The view model comes from the fragment's own factory and store, so it is the instance
        // that fragment fills. With one unit chosen, the data map has a single entry, which
        // single() asserts.
        val slots = ViewModelProvider(overview, overview.viewModelFactory).get(EngineReportViewModel2::class.java).reportData.value!!.data.values.single()
        val runs = onRuns("5001", -1)
        // With runs (08:00, 09:00) and (10:00, 10:30) this gives OFF 00:00–08:00, ON 08:00–09:00,
        // ON 10:00–10:30 and OFF 10:30–23:59. runs.first() throws if yesterday had no engine-on
        // run.
        val expected = listOf("OFF" to ("00:00" to runs.first().first)) + runs.flatMap { listOf("ON" to it) } +
            listOf("OFF" to (runs.last().second to "23:59"))
        // Slot times are compared as HH:mm strings, so seconds in the slots are ignored.
        assertEquals(expected, slots.map { it.type.name to (it.start.toString("HH:mm") to it.end.toString("HH:mm")) })

        // another period: the units close and the one opened again shows the new period's day
        val change = result.findViewById<TextView>(R.id.change_date_btn)
        assertEquals("Change period", change.text.toString())
        TestHost.tap(change)
        // The picker is built from the recorded intent so it gets the same extras. Its result code
        // and intent are then handed back with receiveResult, standing in for the round trip the
        // system would make.
        val request = shadowOf(result).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(EngineOverviewDateSelectionActivity::class.java, request.intent).setup().get()
        // After the first quick-date button, the code below expects the reopened unit to show
        // today.
        TestHost.tap(picker.findViewById(R.id.quick_date_btn_1))
        TestHost.tap(picker.findViewById(R.id.generate_btn))
        shadowOf(result).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // A changed period collapses the rows, so the wait ends when the unit's row no longer
        // contains a date view.
        TestHost.waitUntil("the units closed") { row(list, R.id.equip_name_tv, name).findViewById<View>(R.id.date_tv) == null }
        // Lets pending main-looper work settle before the header is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        TestHost.tap(row(list, R.id.equip_name_tv, name).findViewById(R.id.header))
        // today has runs once the unit has sent a sample after the day's first
        if (intervals("5001", 0).isEmpty()) TestHost.waitUntil("no results today") {
            texts(row(list, R.id.equip_name_tv, name), R.id.empty_text) == listOf("No results")
        } else shown(0)
    }

    @Test
    fun `a new period on the report's overview tab gives its summary tab that period too`() {
        val wizard = openReport(EngineActivity::class.java)
        yesterday(wizard)
        val result = units(wizard, "Harvesting", listOf(unit("5001")["name"].asString), EngineResultActivity::class.java)
        // the result as brands with report V2 show it: the summary and overview tabs
        result.supportFragmentManager.beginTransaction().replace(R.id.content_frame, EngineReportFragment(), "TAG_FRAGMENT_ENGINE_RESULT").commitNow()
        val pager = result.findViewById<ViewPager>(R.id.engine_pager)
        // Tab index 1 is the overview tab.
        TestHost.tap(result.findViewById<TabLayout>(R.id.engine_tabs).getTabAt(1)!!.view)
        // The pager's scroller only moves when computeScroll is called, so each pass idles the
        // looper 50 ms and steps it until the pager has scrolled exactly one page width.
        TestHost.waitUntil("the overview tab") {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            pager.computeScroll()
            pager.scrollX == pager.width
        }
        // single() also asserts that exactly one overview fragment exists.
        val overview = TestHost.fragments(result.supportFragmentManager).filterIsInstance<EngineOverviewFragment>().single()
        TestHost.tap(overview.requireView().findViewById(R.id.change_date_btn))
        val request = shadowOf(result).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(EngineOverviewDateSelectionActivity::class.java, request.intent).setup().get()
        TestHost.tap(picker.findViewById(R.id.quick_date_btn_2))
        TestHost.tap(picker.findViewById(R.id.generate_btn))
        shadowOf(result).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val summary = TestHost.fragments(result.supportFragmentManager).filterIsInstance<EngineSummaryFragment>().single()
        // The summary's EXTRA_TO argument must equal the picker's EXTRA_TO, which shows the
        // overview's new period reached the summary tab.
        assertEquals(shadowOf(picker).resultIntent.getSerializableExtra("EXTRA_TO"), summary.requireArguments().getSerializable("EXTRA_TO"))
    }

    @Test
    fun `the on-off summary colours the month's days by engine-on hours per unit, a day opens its details and the next day`() {
        // Tractor 02 sent nothing two days ago: that day counts only Tractor 01's hours over two units
        assertTrue(samples("5004", -2).isEmpty())
        val wizard = openReport(EngineActivity::class.java)
        yesterday(wizard)
        val names = listOf("5003", "5004").map { unit(it)["name"].asString }
        val result = units(wizard, "Field preparation", names, EngineResultActivity::class.java)
        // the result as brands with report V2 show it: the summary tab with the month calendars
        result.supportFragmentManager.beginTransaction().replace(R.id.content_frame, EngineReportFragment(), "TAG_FRAGMENT_ENGINE_RESULT").commitNow()

        // this month's calendar is told apart from the others by the month of its DateTime
        // argument.
        val today = DateTime.now()
        var calendar: ReportCalendarFragment? = null
        TestHost.waitUntil("this month's calendar") {
            calendar = TestHost.fragments(result.supportFragmentManager).filterIsInstance<ReportCalendarFragment>().firstOrNull {
                (it.requireArguments().getSerializable(ReportCalendarFragment.argumentKey) as DateTime).monthOfYear == today.monthOfYear
            }
            calendar?.view != null
        }
        val cells = calendar!!.requireView().findViewById<RecyclerView>(R.id.calendar_rv)
        // Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday, so lead is the number of blank
        // cells before the 1st in a week that starts on Monday. A month starting on a Wednesday
        // gives lead 2.
        val first = today.withDayOfMonth(1).withTimeAtStartOfDay()
        val lead = first.dayOfWeek - 1
        // 42 cells are six weeks; cell i is the 1st plus (i - lead) days, so the leading and
        // trailing cells fall in the neighbouring months.
        val expected = (0 until 42).map { i ->
            val cell = first.plusDays(i - lead)
            // Converts the cell to a day offset from today so it can index the sample helpers.
            val day = java.time.temporal.ChronoUnit.DAYS.between(date(0), LocalDate.of(cell.year, cell.monthOfYear, cell.dayOfMonth)).toInt()
            // Takes the mean over both units, always dividing by 2 even when one sent nothing:
            // 5003 with 10800 seconds and 5004 with none gives 10800 / 2 / 3600.0 = 1.5 hours,
            // which is FIRST.
            val hours = listOf("5003", "5004").sumOf { onSeconds(it, day) } / 2 / 3600.0
            // Days outside the month are disabled and zero hours means no data; otherwise each
            // level covers two hours, and 8 hours or more is FIFTH.
            when {
                cell.monthOfYear != today.monthOfYear -> LegendLevel.DISABLED
                hours == 0.0 -> LegendLevel.NO_DATA
                hours < 2 -> LegendLevel.FIRST
                hours < 4 -> LegendLevel.SECOND
                hours < 6 -> LegendLevel.THIRD
                hours < 8 -> LegendLevel.FOURTH
                else -> LegendLevel.FIFTH
            }
        }
        // The adapter fills asynchronously, so the wait ends only when every cell's level matches.
        TestHost.waitUntil("the month's hours") { (cells.adapter as CalendarDayAdapter).days.map { it.toRange() } == expected }

        // the legend: a level's colour beside its hours
        val legend = result.findViewById<LinearLayout>(R.id.legend)
        // Each of the five legend entries is a row whose first child is the colour swatch and
        // whose second is the hour label.
        TestHost.waitUntil("the legend") { legend.childCount == 5 }
        assertEquals(listOf(LegendLevel.FIRST, LegendLevel.SECOND, LegendLevel.THIRD, LegendLevel.FOURTH, LegendLevel.FIFTH)
            .map { ContextCompat.getColor(result, it.colorRes) },
            (0 until 5).map { ((legend.getChildAt(it) as LinearLayout).getChildAt(0).background as ColorDrawable).color })
        assertEquals(listOf("0-2h", "2-4h", "4-6h", "6-8h", "8-24h"),
            (0 until 5).map { ((legend.getChildAt(it) as LinearLayout).getChildAt(1) as TextView).text.toString() })

        // a day of the month opens that day's engine-on runs per unit; then the next day
        val picked = if (today.dayOfMonth > 1) -1 else 0
        // The cell index is lead + dayOfMonth - 1 + picked: with lead 2 on the 15th and picked -1,
        // that is cell 15.
        rows(cells)[lead + today.dayOfMonth - 1 + picked].performClick()
        // The details activity is built from the intent the tap started.
        val details = Robolectric.buildActivity(EngineSummaryDetailsActivity::class.java, TestHost.nextActivity(result)).setup().get()
        listOf(picked, picked + 1).forEach { day ->
            if (day > picked) {
                // the pager slides a page on (Robolectric draws no frames: the test steps the slide)
                val pager = details.findViewById<ViewPager>(R.id.summary_details_pager)
                // Records the offset before tapping next, then steps the scroller until it has
                // moved one page width further.
                val from = pager.scrollX
                TestHost.tap(details.findViewById(R.id.next_day_btn))
                TestHost.waitUntil("the next day's page") {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                    pager.computeScroll()
                    pager.scrollX == from + pager.width
                }
            }
            val shown = today.plusDays(day)
            val header = details.findViewById<TextView>(R.id.summary_details_day_tv).text.toString()
            // The header is matched loosely, on ", day" and a trailing year, and is passed as the
            // failure message.
            assertTrue(header, header.contains(", ${shown.dayOfMonth}") && header.endsWith(" ${shown.year}"))
            // The pager keeps neighbouring pages alive, so the page is picked by the day of month
            // in its EXTRA_FROM argument.
            val page = details.supportFragmentManager.fragments.filterIsInstance<EquipmentSummaryFragment>()
                .first { (it.requireArguments().getSerializable("EXTRA_FROM") as DateTime).dayOfMonth == shown.dayOfMonth }.requireView()
            val list = page.findViewById<RecyclerView>(R.id.rv)
            TestHost.tap(row(list, R.id.equip_name_tv, names[0]).findViewById(R.id.header))
            val runs = onRuns("5003", day)
            if (runs.isEmpty()) {
                // With no runs, the child layout holds only one child and no list of slots.
                TestHost.waitUntil("no runs") { row(list, R.id.equip_name_tv, names[0]).findViewById<View>(R.id.childs).let { (it as LinearLayout).childCount == 1 } }
            } else {
                var slots: RecyclerView? = null
                TestHost.waitUntil("the runs") { slots = row(list, R.id.equip_name_tv, names[0]).findViewById<View>(R.id.childs).findViewById(R.id.rv); slots != null }
                // An HH:mm time is split into hours (characters 0–1) and minutes (from index 3);
                // seconds are expected as "00" because the sample times carry only minutes.
                assertEquals(runs.map { (on, off) -> listOf(on.substring(0, 2), on.substring(3), "00", off.substring(0, 2), off.substring(3), "00") },
                    rows(slots!!).map { childTexts(it, R.id.on_hours, R.id.on_minutes, R.id.on_seconds, R.id.off_hours, R.id.off_minutes, R.id.off_seconds) })
                val seconds = onSeconds("5003", day)
                // The totals are looked up by id among the TextView children of the slot list's
                // parent.
                assertEquals(listOf(two(seconds / 3600), two(seconds / 60 % 60), two(seconds % 60)),
                    (slots!!.parent as ViewGroup).let { total -> listOf(R.id.total_hours, R.id.total_minutes, R.id.total_seconds)
                        .map { id -> (0 until total.childCount).map(total::getChildAt).filterIsInstance<TextView>().single { it.id == id }.text.toString() } })
            }
        }
    }

    @Test
    fun `history shows the unit's route of the period, point by point with time and speed`() {
        val wizard = openReport(HistoryActivity::class.java)
        yesterday(wizard)
        val name = unit("5001")["name"].asString
        val result = units(wizard, "Harvesting", listOf(name), HistoryResultActivity::class.java)

        // Yesterday's samples for 5001 are the expected points, in order.
        val points = samples("5001", -1)
        val list = result.findViewById<RecyclerView>(R.id.recycler)
        TestHost.waitUntil("the points") { list.adapter?.itemCount == points.size }
        val map = MapTest.mapOf(result)
        // a marker per point and the focused first point
        TestHost.waitUntil("the markers") { map.markers.size == points.size + 1 }
        assertEquals(points.map { it["lat"].asDouble to it["lng"].asDouble }.toSet(),
            map.markers.map { it.position.latitude to it.position.longitude }.toSet())

        // Each row's second child holds lines, of which the first three are date and time, unit
        // name, and speed.
        val pages = rows(list).map { page -> ((page as LinearLayout).getChildAt(1) as TextView).text.toString().split("\n") }
        // Only the first and the last pages are checked against their samples.
        listOf(0 to points.first(), pages.size - 1 to points.last()).forEach { (i, sample: JsonObject) ->
            assertEquals(listOf(date(-1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " " + sample["time"].asString, name,
                sample["speed"].asInt.toString()), pages[i].take(3))
        }

        // the list shows a point a page: the first laid out; next moves on and offers previous
        val page = { i: Int -> (0 until list.childCount).map { ((list.getChildAt(it) as LinearLayout).getChildAt(1) as TextView).text.split("\n") }
            .firstOrNull { it == pages[i] } }
        TestHost.waitUntil("the first page") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); page(0) != null }
        // On the first page only next is offered.
        assertEquals(View.GONE, result.findViewById<View>(R.id.btn_previous_layout).visibility)
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.btn_next_layout).visibility)
        (list.getChildAt(0) as LinearLayout).getChildAt(2).performClick()
        TestHost.waitUntil("the second page") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); page(1) != null &&
            result.findViewById<View>(R.id.btn_previous_layout).visibility == View.VISIBLE }

        // the tracking button draws the route through every point in order
        result.findViewById<View>(R.id.btn_tracking).performClick()
        // One polyline must join every point in sample order.
        assertEquals(points.map { it["lat"].asDouble to it["lng"].asDouble },
            map.polylines.single().points.map { it.latitude to it.longitude })
    }

    @Test
    fun `history of a period with no samples shows the empty view`() {
        // Tractor 02 sent nothing two days ago, and nothing after 10:00 three days ago
        assertTrue(samples("5004", -2).isEmpty())
        // The times are zero-padded HH:mm, so string order is time order and "10:00" works as a
        // bound.
        assertTrue(samples("5004", -3).all { it["time"].asString <= "10:00" })
        val wizard = openReport(HistoryActivity::class.java)
        // Unlike yesterday(), the period here is set by hand: from three days ago at 11:00 to two
        // days ago, a window with no samples for 5004.
        step(wizard, "TAG_FRAGMENT_STEP_1")
        val today = DateTime.now()
        pick(wizard, R.id.quick_date_from_date, today.minusDays(3))
        wizard.findViewById<View>(R.id.quick_date_from_time).performClick()
        // The time dialog opens asynchronously, so the test waits for it before setting 11:00 and
        // confirming.
        TestHost.waitUntil("the time picker") { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(11, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        pick(wizard, R.id.quick_date_to_date, today.minusDays(2))
        wizard.findViewById<View>(R.id.continue_btn).performClick()
        val result = units(wizard, "Field preparation", listOf(unit("5004")["name"].asString), HistoryResultActivity::class.java)

        // With no points, the empty view replaces the list and the map has no markers.
        TestHost.waitUntil("the empty view") { result.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, result.findViewById<View>(R.id.recycler).visibility)
        assertEquals(0, MapTest.mapOf(result).markers.size)
        assertEquals("No positions in this period", result.findViewById<TextView>(R.id.empty_view).text.toString())
    }
}
