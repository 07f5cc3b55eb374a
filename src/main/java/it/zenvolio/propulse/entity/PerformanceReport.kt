/*
 * Holds a performance report whose measures may be absent, as null.
 */
package it.zenvolio.propulse.entity

data class PerformanceReport(
    val measures: Measures?,
)
