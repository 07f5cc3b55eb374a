/*
 * Callbacks for a picked day and for a newly shown month.
 */
package it.zenvolio.propulse.ui.common.amcalendar

import org.joda.time.DateTime

interface DateSelectionListener {
    fun onDateSelected(date: DateTime)
    fun onMonthChanged(date: DateTime)
}
