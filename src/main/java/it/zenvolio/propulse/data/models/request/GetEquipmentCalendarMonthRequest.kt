/*
 * Bundles a Long date range, a Float UTC offset and a list of string unit IDs.
 */
package it.zenvolio.propulse.data.models.request

data class GetEquipmentCalendarMonthRequest(
    val fromDate: Long,
    val toDate: Long,
    val offsetUTC: Float,
    val unitIds: List<String>,
)
