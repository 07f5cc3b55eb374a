/*
 * Equipment record where type and imageUrl may be omitted and take defaults, while properties and
 * geometry must always be given.
 */
package it.zenvolio.propulse.entity

data class Equipment(
    val type: String? = "",
    val properties: Properties,
    val geometry: EquipmentGeometry,
    val imageUrl: String? = null
)
