/*
 * Bundles unit IDs, a date range given as strings, and a sort field and direction.
 */
package it.zenvolio.propulse.data.models.request

data class GetFuelConsumptionReportRequest(
    val unitIds: List<String>,
    val fromDate: String,
    val toDate: String,
    val sortBy:String,
    val sortDir:String,
)
