/*
 * Every field is nullable and defaults to null, so DynamicIconObject() builds an instance with
 * nothing set.
 */
package it.zenvolio.propulse.data.models.response

data class DynamicIconObject(
    val icons: List<DynamicIcon>? = null,
    val version: String? = null,
    val lastUpdate: String? = null
)
