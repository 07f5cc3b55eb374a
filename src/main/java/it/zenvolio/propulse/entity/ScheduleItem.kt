/*
 * Carries a single status code string, which is required and never null.
 */
package it.zenvolio.propulse.entity

data class ScheduleItem(
    val statusCode: String
)
