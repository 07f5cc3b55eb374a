/*
 * Bundles an optional unit and period report with summaries keyed by string.
 */
package it.zenvolio.propulse.entity

class ActivityCalendar(
    val unit: String? = null,
    val period: ActivityPeriodReport? = null,
    val days: Map<String, SummaryReport> = mapOf()
)
