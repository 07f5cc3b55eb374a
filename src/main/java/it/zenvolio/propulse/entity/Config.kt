/*
 * Carries a version string together with a list of AppVersion entries.
 */
package it.zenvolio.propulse.entity

data class Config (
    val appVersion: List<AppVersion>,
    val version: String
)
