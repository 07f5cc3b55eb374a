/*
 * Says, for one unit id, whether assign is true or false.
 */
package it.zenvolio.propulse.entity

data class AssignmentUnit(
    val unitId : String,
    val assign : Boolean
)
