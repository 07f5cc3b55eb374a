/*
 * Equipment calendar summary: labels, a Double total, a CalendarDay per string key, and a daily
 * average held as a String.
 */
package it.zenvolio.propulse.entity

data class EquipmentCalendar(
    val labels : List<CalendarLabels>,
    val totalSecs : Double,
    val heatmap: Map<String, CalendarDay>,
    val averageDailySecsPerUnit : String,
)
