/*
 * Immutable geofence summary; inside and outside are independent flags, not exclusive.
 */
package it.zenvolio.propulse.entity

data class Geofence(
    val id: String,
    val name: String,
    val isDefault: Boolean,
    val inside: Boolean,
    val outside: Boolean
)
