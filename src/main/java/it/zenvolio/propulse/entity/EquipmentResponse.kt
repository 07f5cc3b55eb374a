/*
 * Groups a type string with Properties and an EquipmentGeometry for one equipment item.
 */
package it.zenvolio.propulse.entity

data class EquipmentResponse(
	val type: String? = "",
	val properties: Properties,
	val geometry: EquipmentGeometry
)
