/*
 * Holds separate mail, push and web flags for a single unit, identified by both id and name.
 */
package it.zenvolio.propulse.data.models.request

data class NotificationsUnitRequest(
    val userId: String,
    val alarmType: String,
    val mailEnabled: Boolean,
    val pushEnabled: Boolean,
    val webEnabled: Boolean,
    val unitId: String,
    val unitName: String
)
