/*
 * Lightweight area entry: a required id, a name that may be null, and a lock flag.
 */
package it.zenvolio.propulse.entity

data class AreaItem(
    val id: String,
    val name: String?,
    val isLocked: Boolean
)
