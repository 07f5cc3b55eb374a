/*
 * Groups a list of equipment units together with one profile id.
 */
package it.zenvolio.propulse.entity

data class AssignedEquipment(
    val units : List<AssignedEquipmentUnit>,
    val profileId : String
)
