/*
 * Carries one assign flag per unit, in the field assignements, along with a single profile id.
 */
package it.zenvolio.propulse.entity

data class AssignmentRequest(
    val assignements : List<AssignmentUnit>,
    val profileId : String
)
