/*
 * Callback that receives the date of a tapped calendar day cell.
 */
package it.zenvolio.propulse.ui.common.amcalendar.adapter

import org.joda.time.DateTime

interface DayClickListener {
    fun onDayClick(day: DateTime)
}
