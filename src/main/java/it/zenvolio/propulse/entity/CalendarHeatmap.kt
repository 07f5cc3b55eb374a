/*
 * Wraps one heatmap entry: a String key paired with a CalendarDay.
 */
package it.zenvolio.propulse.entity

data class CalendarHeatmap(
    val heatmap: Pair<String, CalendarDay>
)
