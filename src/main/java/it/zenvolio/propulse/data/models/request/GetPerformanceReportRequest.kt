/*
 * Carries the parameters for requesting a performance report as immutable values.
 */
package it.zenvolio.propulse.data.models.request

data class GetPerformanceReportRequest(
    val fromDate: String,
    val timezone: String,
    val unitIds: List<String>,
    val reportType: String,
)
