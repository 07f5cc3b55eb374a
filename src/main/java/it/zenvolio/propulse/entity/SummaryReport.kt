/*
 * Pairs a money report with an activity report, and either one may be null.
 */
package it.zenvolio.propulse.entity

data class SummaryReport(val money: MoneyReport?, val activity: ActivityReport?)
