/*
 * Describes a currency by numeric id, value string, code and label.
 */
package it.zenvolio.propulse.entity

data class Currency(
    val id: Int,
    val value: String,
    val code: String,
    val label: String
)
