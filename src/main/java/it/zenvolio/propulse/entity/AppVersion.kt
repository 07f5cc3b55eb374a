/*
 * Ties a brand name string to a Version value.
 */
package it.zenvolio.propulse.entity

data class AppVersion(
    val brand: String,
    val version: Version
)
