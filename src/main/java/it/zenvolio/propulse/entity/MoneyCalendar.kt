/*
 * Per-day summary reports keyed by string, with optional currency and period.
 */
package it.zenvolio.propulse.entity

data class MoneyCalendar(
    val currency: String? = null,
    val period: PeriodReport? = null,
    val days: Map<String, SummaryReport> = mapOf()
)
