/*
 * Pairs app version information for iOS and Android, one PlatformAppVersion per platform.
 */
package it.zenvolio.propulse.entity

data class Version(
        val ios: PlatformAppVersion,
        val android: PlatformAppVersion)
