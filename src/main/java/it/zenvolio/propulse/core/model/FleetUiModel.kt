/*
 * Serializable fleet for the UI. Its equipments list can be reassigned after construction.
 */
package it.zenvolio.propulse.core.model

import java.io.Serializable

data class FleetUiModel(
    val id: String,
    val name: String,
    val isDefault: Boolean,
    var equipments: List<EquipmentInfoUiModel>?,
) : Serializable
