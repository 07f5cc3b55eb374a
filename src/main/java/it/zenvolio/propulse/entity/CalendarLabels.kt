/*
 * Names a seconds range from minSecs to maxSecs and gives it display text.
 */
package it.zenvolio.propulse.entity

data class CalendarLabels(
    val minSecs: Long,
    val maxSecs: Long,
    val name: String,
    val displayText: String
)
