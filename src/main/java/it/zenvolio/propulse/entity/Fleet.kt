/*
 * A named fleet with a default flag; equipments stays null until a list is assigned.
 */
package it.zenvolio.propulse.entity

data class Fleet(
    val id: String,
    val name: String,
    val isDefault: Boolean,
    var equipments : MutableList<EquipmentInfo>? = null
)
