/*
 * Maps a Fleet to FleetUiModel. A null equipments list stays null, and each entry of a present
 * list goes through EquipmentInfo.toUiModel.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.Fleet

fun Fleet.toUiModel(): FleetUiModel {
    return FleetUiModel(
        id = this.id,
        name = this.name,
        isDefault = this.isDefault,
        equipments = this.equipments?.map { it.toUiModel() }
    )
}
