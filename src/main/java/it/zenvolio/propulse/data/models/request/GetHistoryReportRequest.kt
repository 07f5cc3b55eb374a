/*
 * Bundles string dates, a timezone, unit IDs and a UTC offset; the limit defaults to 500 and
 * showAll defaults to false.
 */
package it.zenvolio.propulse.data.models.request

data class GetHistoryReportRequest(
    val fromDate: String,
    val toDate: String,
    val timezone: String,
    val unitIds: List<String>,
    val limit: Int = 500,
    val offsetUTC: Float,
    val showAll: Boolean = false
)
