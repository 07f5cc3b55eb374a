/*
 * Holds one calendar cell's date, type, optional value and selection flag; DayAdapter reads each
 * of them when binding.
 */
package it.zenvolio.propulse.ui.common.amcalendar.model

import org.joda.time.DateTime

/**
 * Data model de un dia
 */
data class DayModel(
    val day: DateTime,
    val dayType: DayType,
    val dayValue: Double?,
    val isSelected: Boolean
) {
    override fun toString(): String {
        return "AmCalendarDayModel(day=$day, dayType=$dayType, dayValue=$dayValue, isSelected=$isSelected)"
    }
}
