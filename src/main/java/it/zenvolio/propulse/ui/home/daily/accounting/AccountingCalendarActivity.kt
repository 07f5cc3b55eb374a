/*
 * Lets the user pick a day on a calendar before opening the accounting form for that day. The
 * activity's layout is inflated into the base toolbar activity's content frame. The calendar
 * reports selections back here, and each selection enables the continue button and stores the day
 * as a yyyy-MM-dd string. When no day is selected at creation, today is selected automatically, so
 * the button is usable at once.
 */
package it.zenvolio.propulse.ui.home.daily.accounting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import app.view.clicks
import it.zenvolio.propulse.R
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.amcalendar.AmCalendarView
import it.zenvolio.propulse.ui.common.amcalendar.DateSelectionListener
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Locale

class AccountingCalendarActivity : ToolbarActivity(),
    DateSelectionListener {

    companion object AccountingCalendarIntentFactory {
        fun create(context: Context) = Intent(context, AccountingCalendarActivity::class.java)
    }

    private var selectedDate: String? = null

    override fun onDateSelected(selectedDate: DateTime) {
        val btn: Button = findViewById(R.id.continue_btn)
        btn.isEnabled = true
        // Month and day are zero-padded, so a day in March is stored with month 03. This string is
        // what the form receives.
        this.selectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(selectedDate.toDate())
    }

    override fun onMonthChanged(firstDayOfMonth: DateTime) {
        val calendar: AmCalendarView = findViewById(R.id.calendar_frame)
        // The navigation buttons are re-enabled whenever the displayed month changes.
        calendar.enableNavButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val container: FrameLayout = findViewById(R.id.content_frame)
        val inflater: LayoutInflater = LayoutInflater.from(this)
        // The view is inflated without a parent and then added to content_frame, so it sits inside
        // the base activity's frame.
        val view: View = inflater.inflate(com.topcontierra.kis.R.layout.activity_accounting_calendar, null,false)
        container.addView(view)

        setToolbarTitle(translate(getString(com.topcontierra.kis.R.string.voc_app_mobile_am_incomeExpense)))
        setupToolbar()

        val calendar: AmCalendarView = findViewById(R.id.calendar_frame)
        calendar.dateSelectionListener = this

        val btn: Button = findViewById(R.id.continue_btn)
        btn.clicks {
            // With no selection, an empty string is passed instead of null.
            navigator.openAccountingForm(this, selectedDate?:"")
        }

        calendar.dateSelectionListener = this
        calendar.requiredMonths = 25
        calendar.firstMonthInTheMiddle = true

        // Today is selected and the listener notified only when the calendar has no selection.
        // That sets selectedDate and enables the button, and the listener is assigned above so the
        // notification arrives.
        if (calendar.selectedDate == null) {
            calendar.selectDateAndNotify(DateTime())
        }
    }
}
