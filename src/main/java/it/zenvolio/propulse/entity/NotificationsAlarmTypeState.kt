/*
 * Holds one user's push, web and mail flags for an alarm type; each flag may be null.
 */
package it.zenvolio.propulse.entity

data class NotificationsAlarmTypeState(
    val userId: String,
    val alarmType: String,
    val pushEnabled: Boolean?,
    val webEnabled: Boolean?,
    val mailEnabled: Boolean?)
