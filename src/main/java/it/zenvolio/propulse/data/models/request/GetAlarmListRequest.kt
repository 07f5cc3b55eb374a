/*
 * Bundles a Long date range, a Float UTC offset, and string lists of units and alarm types.
 */
package it.zenvolio.propulse.data.models.request

data class GetAlarmListRequest(
    val fromDate: Long,
    val toDate: Long,
    val offsetUTC: Float,
    val unitIds: List<String>,
    val alarmTypes: List<String>
)
