/*
 * One equipment unit, identified by id, with its type code and name.
 */
package it.zenvolio.propulse.entity

data class AssignedEquipmentUnit(
    val id : String,
    val typeCode : String,
    val name : String
)
