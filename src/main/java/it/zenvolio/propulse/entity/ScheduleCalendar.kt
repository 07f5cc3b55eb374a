/*
 * Wraps exactly one ScheduleItem, which can never be null.
 */
package it.zenvolio.propulse.entity

data class ScheduleCalendar(
    val schedule: ScheduleItem
)
