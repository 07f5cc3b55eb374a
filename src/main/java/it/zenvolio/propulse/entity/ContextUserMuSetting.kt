/*
 * Holds one setting entry: a numeric id, a label and an integer type.
 */
package it.zenvolio.propulse.entity

data class ContextUserMuSetting(
    val id: Int,
    val label: String,
    val type: Int
)
