/*
 * Geometry with a type and a flat list of Double coordinates, which is empty when not given.
 */
package it.zenvolio.propulse.entity

data class EquipmentGeometry(
    val type: String? = "",
    val coordinates : List<Double> = ArrayList()
)
