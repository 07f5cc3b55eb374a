/*
 * Groups several unit ids under one user, one alarm type and a single enabled flag.
 */
package it.zenvolio.propulse.data.models.request

data class NotificationsUnitListRequest(
    val userId: String,
    val alarmType: String,
    val enabled: Boolean,
    val unitIds: List<String>
)
