/*
 * Wraps a time-set listener and passes each picked hour and minute through unchanged; unlike
 * DatePickerListener, it stores nothing itself.
 */
package it.zenvolio.propulse.ui.home.report.equipment

import android.app.TimePickerDialog
import android.widget.TimePicker

/**
 * Forwards the picked time to the wrapped listener.
 */
internal class TimePickerListener constructor(
    private val listener: TimePickerDialog.OnTimeSetListener,
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        this.listener.onTimeSet(view, hourOfDay, minute)
    }
}
