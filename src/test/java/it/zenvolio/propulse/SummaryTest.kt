/*
 * Before any test, logs in to the backend over HTTP and posts incomes, profit sheets and one
 * activity on the first two days of the current month. The tests then open SummaryActivity and
 * compare its money page (calendar values, month totals, detail screens) and its activities page
 * (worked day, area totals, area map) with sums worked out by hand from those posts. Changing a
 * posted amount means changing the expected arithmetic in the tests. The dayCells and totals
 * helpers force a measure and layout first, because only laid-out views have positions and bound
 * rows.
 */
package it.zenvolio.propulse

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.ui.common.chart.SummaryChartView
import it.zenvolio.propulse.ui.home.report.summary.SummaryActivity
import it.zenvolio.propulse.ui.home.report.summary.SummaryDetailActivity
import it.zenvolio.propulse.ui.home.report.summary.WorkingAreaSummary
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
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.time.Duration
import java.time.YearMonth

/**
 * The report tab's money and activities summary of a month, computed by the backend stand-in from
 * the incomes, profit sheets and activities put there first through its API.
 */
@RunWith(RobolectricTestRunner::class)
class SummaryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Must come first: api reads the base URL of the backend started here.
            TestHost.start()
            // The password field is the lowercase hex SHA-256 of the sign-in password followed by
            // its hex MD5. The response's accessToken becomes the bearer token for every post
            // below.
            val token = JsonParser.parseString(api("POST", "auth/login",
                """{"username":"demo","password":"${hash("SHA-256")}${hash("MD5")}"}""", null)).asJsonObject["accessToken"].asString
            // day 1: Harvester 01 earns 1000 on A001 and Harvester 02 500 on A002; additional 100, discount 50,
            // labour 300, fuel 200; A001 fully worked. Day 2: Harvester 01 earns 2000; fuel 100.
            api("POST", "area-measurement/income", """{"date":"${DAY1}T09:00:00.000Z","areaId":"A001","equipmentId":"5001","workTypeCode":"HARVESTING","income":1000,"currency":"Thai baht"}""", token)
            api("POST", "area-measurement/income", """{"date":"${DAY1}T09:00:00.000Z","areaId":"A002","equipmentId":"5002","workTypeCode":"PLOUGHING","income":500,"currency":"Thai baht"}""", token)
            api("POST", "area-measurement/income", """{"date":"${DAY2}T09:00:00.000Z","areaId":"A001","equipmentId":"5001","workTypeCode":"HARVESTING","income":2000,"currency":"Thai baht"}""", token)
            // Discount and expenses are posted as negatives. The expense totals shown are
            // positive, while the discount detail keeps its minus sign.
            api("POST", "area-measurement/profit", """{"date":"${DAY1}T00:00:00.000Z","incomeAdditional":100,"discount":-50,"expenseLabor":-300,"expenseFuel":-200}""", token)
            api("POST", "area-measurement/profit", """{"date":"${DAY2}T00:00:00.000Z","expenseFuel":-100}""", token)
            // The ALL work status on A001 is what the activities test expects to see as day 1
            // fully worked.
            api("POST", "area-measurement/activity", """{"date":"${DAY1}T08:00:00.000Z","areaId":"A001","workTypeCode":"HARVESTING","workStatusCode":"ALL"}""", token)
        }

        @AfterClass
        @JvmStatic
        fun stop() = TestHost.stop()

        /**
         * Read once from the clock when the class loads, so the posts fall in the month the
         * summary opens on. DAY1 and DAY2 are that month's first and second days in ISO form.
         */
        val MONTH: String = YearMonth.now().toString()
        val DAY1 = "$MONTH-01"
        val DAY2 = "$MONTH-02"
        const val CURRENCY = "Thai baht"

        /**
         * Each digest byte becomes two lowercase hex digits: 64 characters for SHA-256 and 32 for
         * MD5.
         */
        private fun hash(algorithm: String) =
            MessageDigest.getInstance(algorithm).digest("Demo#2024".toByteArray()).joinToString("") { "%02x".format(it) }

        /**
         * Every call sends a body, and a null body throws. A null token sends no Authorization
         * header. Any status other than 200 fails with the method, path and code.
         */
        private fun api(method: String, path: String, body: String?, token: String?): String {
            val connection = URL(TestHost.backend.baseUrl() + path).openConnection() as HttpURLConnection
            connection.requestMethod = method
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            connection.doOutput = true
            connection.outputStream.use { it.write(body!!.toByteArray()) }
            check(connection.responseCode == 200) { "$method $path: ${connection.responseCode}" }
            return connection.inputStream.bufferedReader().readText()
        }
    }


    /**
     * Signs in for a session, then opens the summary through its own createIntent rather than
     * through the report tab, which has a separate test.
     */
    private fun summary(): SummaryActivity {
        TestHost.signIn()
        return Robolectric.buildActivity(SummaryActivity::class.java, SummaryActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun text(activity: android.app.Activity, id: Int) = text(activity.window.decorView, id)

    /**
     * Uses the US locale with a thousands comma and two decimals: 1050.0 gives "1,050.00" and
     * -50.0 gives "-50.00".
     */
    private fun money(value: Double) = String.format(java.util.Locale.US, "%,.2f", value)

    /** The calendar day cells (the shown month's and its neighbours') with the day number. */
    private fun dayCells(page: View, day: Int): List<View> {
        // Lays out the whole window at 1080 wide and up to 20000 tall, so calendar rows below the
        // fold have views to search.
        page.rootView.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST))
        page.rootView.layout(0, 0, 1080, page.rootView.measuredHeight)
        val cells = mutableListOf<View>()
        fun walk(view: View) {
            // A cell is a ViewGroup whose first child is day_background, and its insides are not
            // searched further. The neighbouring months' days with the same number match too,
            // hence a list.
            if (view is ViewGroup && view.getChildAt(0)?.id == R.id.day_background) {
                if (text(view, R.id.day_number) == day.toString()) cells.add(view)
            } else if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(page.findViewById(R.id.calendar))
        return cells
    }

    /** The chart's totals row (income, expense, net / worked, unworked). */
    private fun totals(page: View): List<String> {
        // The chart's second child is the totals row. Hidden texts are dropped, so the money page
        // gives income, expense and net, and the activities page gives worked and unworked.
        val row = page.findViewById<SummaryChartView>(R.id.summary_chart).getChildAt(1) as LinearLayout
        return (0 until row.childCount).map { (row.getChildAt(it) as TextView) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    @Test
    fun `the report tab's summary entry opens the summary`() {
        val home = TestHost.signIn()
        home.findViewById<View>(R.id.btnNavigationReport).performClick()
        val list = home.findViewById<View>(R.id.ffReportContainer).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
        val title = Vocabulary.getTranslation(home, home.getString(R.string.voc_app_mobile_am_summaryReportTitle))
        // A RecyclerView only creates and binds its rows on layout, so each poll lays it out again
        // before matching rows by the translated title.
        fun entry(): View? {
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text(it, R.id.report_text) == title }
        }
        TestHost.waitUntil("the summary entry") { entry() != null }
        entry()!!.performClick()
        assertEquals(SummaryActivity::class.java.name, TestHost.nextActivity(home).component!!.className)
    }

    @Test
    fun `the money calendar, the month totals and a day's detail match the incomes and sheets`() {
        val activity = summary()
        // The pager's first child is the money page.
        val page = activity.findViewById<ViewPager>(R.id.report_summary_pager).getChildAt(0)
        // each day's net: income + additional - discount - expenses
        val net1 = 1000.0 + 500 + 100 - 50 - (300 + 200)
        val net2 = 2000.0 - 100
        // Day 1 nets 1000+500+100-50-500 = 1050, shown as "+1,050.00"; day 2 nets 2000-100 = 1900,
        // shown as "+1,900.00".
        TestHost.waitUntil("the month's days") {
            dayCells(page, 1).any { text(it, R.id.day_value) == "+" + money(net1) } &&
                dayCells(page, 2).any { text(it, R.id.day_value) == "+" + money(net2) }
        }
        // today, selected on opening: its number (white) lies on the selected colour
        val today = dayCells(page, java.time.LocalDate.now().dayOfMonth)
            .single { it.findViewById<TextView>(R.id.day_number).currentTextColor == android.graphics.Color.WHITE }
        // Takes each view's vertical span in window coordinates; the number's span must lie inside
        // the background's.
        val (back, number) = listOf(R.id.day_background, R.id.day_number)
            .map { id -> today.findViewById<View>(id).let { v -> IntArray(2).also { v.getLocationInWindow(it) }[1].let { y -> y..y + v.height } } }
        assertTrue("$number in $back", number.first >= back.first && number.last <= back.last)

        // month totals, reached by scrolling the page under the calendar
        assertTrue(page.findViewById<ViewGroup>(R.id.money_sv).findViewById<View>(R.id.summary_chart) != null)
        assertEquals(Vocabulary.getTranslation(activity, R.string.voc_app_mobile_am_summaryViewMonthly), text(page, R.id.monthly_view_tv))
        page.findViewById<View>(R.id.monthly_view_tv).performClick()
        // Month income is 3550 and expense 600, so the totals read "3,550.00", "600.00" and
        // "2,950.00", each with the currency.
        val income = 1000.0 + 500 + 100 - 50 + 2000
        val expense = 300.0 + 200 + 100
        TestHost.waitUntil("the month totals") {
            totals(page) == listOf(money(income), money(expense), money(income - expense)).map { "$it $CURRENCY" }
        }
        // the month's detail: its income and expense amounts with the currency
        val chart = page.findViewById<SummaryChartView>(R.id.summary_chart)
        TestHost.tap(chart.findViewById(R.id.income_see_details))
        // The test builds the detail activity itself from the intent the summary started.
        val month = Robolectric.buildActivity(SummaryDetailActivity::class.java, TestHost.nextActivity(activity)).setup().get()
        // Income 3500 is the three incomes alone; the additional 100 and the -50 discount give the
        // total of 3550.
        assertEquals(listOf("+${money(3500.0)}", "+${money(100.0)}", money(-50.0), money(income)).map { "$it $CURRENCY" },
            listOf(R.id.income_value, R.id.additional_income_value, R.id.discount_value, R.id.total_value).map { text(month, it) })
        TestHost.tap(chart.findViewById(R.id.expense_see_details))
        val monthExpense = Robolectric.buildActivity(SummaryDetailActivity::class.java, TestHost.nextActivity(activity)).setup().get()
        assertEquals("${money(expense)} $CURRENCY", text(monthExpense, R.id.total_expense_value))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the same buttons again: past their double-tap guard

        // day 1's income detail: one row per equipment
        TestHost.tap(dayCells(page, 1).first { text(it, R.id.day_value).isNotEmpty() })
        // The third remote value holds the selected day's summary: 1000+500+100-50 = 1550 for day
        // 1.
        TestHost.waitUntil("day 1's summary") { chart.getRemoteValues().third?.totIncome == (1000f + 500 + 100 - 50) }
        // the day's net, as its calendar cell shows it
        assertEquals(net1.toFloat(), chart.getRemoteValues().third?.net)
        // Day 1's totals are 1550 income, 500 expense and 1050 net.
        assertEquals(listOf(1000.0 + 500 + 100 - 50, 300.0 + 200, net1).map { "${money(it)} $CURRENCY" }, totals(page))
        assertTrue(listOf(R.id.income_see_details, R.id.expense_see_details).all { chart.findViewById<android.widget.ImageView>(it).drawable != null })
        TestHost.tap(chart.findViewById(R.id.income_see_details))
        val detail = Robolectric.buildActivity(SummaryDetailActivity::class.java, TestHost.nextActivity(activity)).setup().get()
        val rows = detail.findViewById<LinearLayout>(R.id.equipment_data)
        // One row per equipment, in this order, with only the income the equipment earned.
        assertEquals(listOf("Vehicle Harvester 01" to "+${money(1000.0)} $CURRENCY", "Vehicle Harvester 02" to "+${money(500.0)} $CURRENCY"),
            (0 until rows.childCount).map { rows.getChildAt(it) }.map { text(it, R.id.title) to text(it, R.id.value) })
        // 1500 is the equipment incomes alone; the total adds the additional 100 and subtracts the
        // 50 discount.
        assertEquals("+${money(1500.0)} $CURRENCY", text(detail, R.id.income_value))
        assertEquals("${money(1000.0 + 500 + 100 - 50)} $CURRENCY", text(detail, R.id.total_value))

        // and its expenses
        TestHost.tap(chart.findViewById(R.id.expense_see_details))
        val expenses = Robolectric.buildActivity(SummaryDetailActivity::class.java, TestHost.nextActivity(activity)).setup().get()
        val values = listOf(R.id.labor_value, R.id.fuel_value, R.id.spare_value, R.id.total_expense_value)
        // Spare shows 0 because no sheet posts a spare expense; the total is labour 300 plus fuel
        // 200.
        assertEquals(listOf(300.0, 200.0, 0.0, 300.0 + 200).map { "${money(it)} $CURRENCY" }, values.map { text(expenses, it) })
        // each value under its label
        assertEquals(listOf(R.string.accounting_labor, R.string.accounting_fuel, R.string.accounting_spare, R.string.accounting_total_expense).map { expenses.getString(it) },
            values.map { expenses.findViewById<View>(it) }.map { (it.parent as ViewGroup).let { row -> (row.getChildAt(row.indexOfChild(it) - 1) as TextView).text.toString() } })
    }

    @Test
    fun `with an area worked, the activity calendar and the month map show it worked`() {
        val activity = summary()
        val pager = activity.findViewById<ViewPager>(R.id.report_summary_pager)
        // The pager creates the second page on demand; that page is then found by its activity_sv
        // view, not by its child index.
        pager.currentItem = 1
        TestHost.waitUntil("the activities page") { pager.childCount == 2 }
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<View>(R.id.activity_sv) != null }
        // day_full becomes visible on a fully worked day.
        TestHost.waitUntil("day 1 worked") { dayCells(page, 1).any { it.findViewById<View>(R.id.day_full).visibility == View.VISIBLE } }

        // the month: A001 (55.59 rai) worked, A002 (37.05 rai) and A003 (22.24 rai) not
        page.findViewById<View>(R.id.monthly_view_tv).performClick()
        // Worked is A001's 55.59; unworked is 37.05+22.24 = 59.29, formatted to two decimals.
        TestHost.waitUntil("the month summary") { totals(page) == listOf("55.59 rai", "%.2f rai".format(java.util.Locale.US, 37.05 + 22.24)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the same button again: past its double-tap guard
        // The first click switched to the month view; this second one opens the area map.
        page.findViewById<View>(R.id.monthly_view_tv).performClick()
        val map = Robolectric.buildActivity(WorkingAreaSummary::class.java, TestHost.nextActivity(activity)).setup().get()
        val rai = Vocabulary.getTranslation(map, map.getString(R.string.voc_app_mobile_am_rai))
        val ngan = Vocabulary.getTranslation(map, map.getString(R.string.voc_app_mobile_am_ngan))
        // 55.59 rai = 55 rai and 0.59 x 4 ngan; 59.29 rai = 59 rai and 0.29 x 4 ngan
        TestHost.waitUntil("the worked area") { text(map, R.id.worked_area_value) == "55 $rai 2.36 $ngan" }
        assertEquals("59 $rai 1.16 $ngan", text(map, R.id.unworked_area_value))
        // The async callback fills googleMap, and the wait expects one polygon for each of the
        // three areas.
        var googleMap: com.androidmapsextensions.GoogleMap? = null
        (map.findViewById<ViewGroup>(R.id.map_view).getChildAt(0) as com.androidmapsextensions.MapView).getExtendedMapAsync { googleMap = it }
        TestHost.waitUntil("the fields drawn") { googleMap?.polygons?.size == 3 }
    }
}
