/*
 * Wraps an optional money report in a serializable per-period report.
 */
package it.zenvolio.propulse.entity

data class PeriodReport (val money: MoneyReport?) : java.io.Serializable
