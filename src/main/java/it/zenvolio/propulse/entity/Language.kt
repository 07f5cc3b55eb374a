/*
 * Open, non-data class: two instances compare by reference, not field values.
 */
package it.zenvolio.propulse.entity

open class Language(
    val id: Int,
    val value: String,
    val code: String
)
