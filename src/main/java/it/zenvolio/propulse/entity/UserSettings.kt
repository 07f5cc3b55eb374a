/*
 * Holds a user's date and time format patterns and their UserMuSetting list, with defaults when
 * none are given.
 */
package it.zenvolio.propulse.entity

data class UserSettings(
    var javaDateFormat: String = "MM/dd/yyyy",
    var javaTimeFormat: String = "HH:mm:ss",
    var userMuSettings: List<UserMuSetting> = emptyList()
)
