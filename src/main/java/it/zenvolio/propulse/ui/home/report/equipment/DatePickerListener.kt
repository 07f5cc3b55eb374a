package it.zenvolio.propulse.ui.home.report.equipment

import android.app.DatePickerDialog.OnDateSetListener
import android.widget.DatePicker
import org.joda.time.MutableDateTime

/**
 * Stores the picked date into the given MutableDateTime, then forwards it to the wrapped listener.
 */
internal class DatePickerListener constructor(
        private val time: MutableDateTime,
        private val listener: OnDateSetListener
) : OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker month is 0-based, so one is added for Joda-Time. The target is updated before
        // the wrapped listener runs, so that listener already sees the new date.
        time.setDate(year, month + 1, dayOfMonth)

        // The raw 0-based month is passed on unchanged.
        this.listener.onDateSet(view, year, month, dayOfMonth)
    }
}
