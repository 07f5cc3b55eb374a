/*
 * Carries one enabled value for a user and alarm type, to be applied to every unit id in the list.
 */
package it.zenvolio.propulse.entity

data class NotificationsUnitList(
    val userId: String,
    val alarmType: String,
    val enabled: Boolean,
    val unitIds: List<String>)
