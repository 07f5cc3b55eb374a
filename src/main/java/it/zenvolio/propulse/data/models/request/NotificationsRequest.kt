/*
 * Holds a user id and alarm type; unitName defaults to null when omitted.
 */
package it.zenvolio.propulse.data.models.request

data class NotificationsRequest(
    val userId: String,
    val alarmType: String,
    val unitName: String? = null
)
