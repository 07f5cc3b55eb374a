/*
 * Holds an app version string, its build number and a forced-update flag.
 */
package it.zenvolio.propulse.entity

data class PlatformAppVersion(
    val version: String,
    val buildNumber: Long,
    val forceUpdate: Boolean,
)
