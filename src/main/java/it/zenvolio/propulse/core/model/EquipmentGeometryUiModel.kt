/*
 * Serializable UI copy of an equipment geometry's type and coordinates.
 */
package it.zenvolio.propulse.core.model

import java.io.Serializable

data class EquipmentGeometryUiModel(
    val type: String? = "",
    val coordinates: List<Double> = mutableListOf()
) : Serializable
