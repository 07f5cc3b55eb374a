/*
 * Maps an Equipment to EquipmentUiModel, with geometry and properties converted by their own
 * toUiModel mappers.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.Equipment

fun Equipment.toUiModel(): EquipmentUiModel {
    return EquipmentUiModel(
        type = this.type,
        geometry = geometry.toUiModel(),
        properties = properties.toUiModel(),
        imageUrl = this.imageUrl,
    )
}
