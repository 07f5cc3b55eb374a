/*
 * Holds a message string together with a list of unit names.
 */
package it.zenvolio.propulse.entity

data class Assignment(
    val message : String,
    val unitsName : List<String>
)
