/*
 * Pairs a seconds value, stored as a Double, with a label name.
 */
package it.zenvolio.propulse.entity

data class CalendarDay(
    val secs: Double,
    val labelName: String,
)
