/*
 * Pairs a user id with notificationsEnabled, which is typed as a String rather than a Boolean.
 */
package it.zenvolio.propulse.data.models.request

data class NotificationsStateRequest(
    val userId: String,
    val notificationsEnabled: String
)
