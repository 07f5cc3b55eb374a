/*
 * Pairs a month's first day with the DayModel cells to display; toString labels it
 * AmCalendarMonthModel.
 */
package it.zenvolio.propulse.ui.common.amcalendar.model

import org.joda.time.DateTime

/**
 * Data modelo del mes
 */
data class MonthModel(
    val firstDayOfMonth: DateTime,
    val daysToShow: List<DayModel>
) {
    override fun toString(): String {
        return "AmCalendarMonthModel(firstDayOfMonth=$firstDayOfMonth, daysToShow=$daysToShow)"
    }
}
