/*
 * Converts a HistoryItem into HistoryItemUiModel. Every scalar field is copied unchanged, and only
 * position is converted, through its geometry toUiModel mapper.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.HistoryItem

fun HistoryItem.toUiModel(): HistoryItemUiModel {
    return HistoryItemUiModel(
        positionId = this.positionId,
        messageType = this.messageType,
        unitName = this.unitName,
        speed = this.speed,
        notes = this.notes,
        positionTime = this.positionTime,
        position = this.position.toUiModel(),
        statusColor = this.statusColor,
        unitId = this.unitId,
        statusDesc = this.statusDesc
    )
}
