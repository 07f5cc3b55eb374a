/*
 * One history entry for display. Only unitId and position are non-null, and, unlike the other UI
 * models here, it is not Serializable.
 */
package it.zenvolio.propulse.core.model

data class HistoryItemUiModel(
    val positionId: Long?,
    val messageType: String?,
    val unitName: String?,
    val speed: String?,
    val notes: String?,
    val positionTime: String?,
    val position: EquipmentGeometryUiModel,
    val statusColor: String?,
    val unitId: String,
    val statusDesc: String?,
)
