/*
 * Groups a list of EquipmentResponse items under a single type string.
 */
package it.zenvolio.propulse.entity

data class EquipmentFeature(
    val type: String,
    val features: List<EquipmentResponse>
)
