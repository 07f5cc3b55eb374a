/*
 * Serializable area unit with a numeric id, value, code and a label that can be changed.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable

data class AreaUnit (
    val id: Int,
    val value: String,
    val code: String,
    var label: String
) : Serializable
