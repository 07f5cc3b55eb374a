/*
 * One record in a history report; only position and unitId are non-null, and every other field may
 * be missing.
 */
package it.zenvolio.propulse.entity

data class HistoryItem(
    val positionId: Long?,
    val messageType: String?,
    val unitName: String?,
    val speed: String?,
    val notes: String?,
    val positionTime: String?,
    val position: EquipmentGeometry,
    val statusColor: String?,
    val unitId: String,
    val statusDesc: String?,
)
