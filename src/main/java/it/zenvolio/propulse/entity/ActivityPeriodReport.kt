/*
 * Wraps one optional activity report for a period.
 */
package it.zenvolio.propulse.entity

data class ActivityPeriodReport(val activity: ActivityReport?)
