/*
 * Bundles a Long date range, an integer UTC offset, and unit and alarm identifiers.
 */
package it.zenvolio.propulse.data.models.request

data class GetAlarmDetailRequest(
    val fromDate: Long,
    val toDate: Long,
    val offsetUTC: Int,
    val unitId: Long,
    val alarmKey: Long,
    val alarmType: Long
)
