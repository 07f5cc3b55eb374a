/*
 * Represents a recent alarm entry whose priority string is converted into an AlarmPriorityCodes
 * value afresh on each read of statusCode.
 */
package it.zenvolio.propulse.entity

data class RecentAlarm(
    val alarmTypeCode: String,
    val idVehicle: String,
    val priority: String,
    val id: String,
    val vehicleName: String,
    val isRead: Boolean,
    val body: String,
    val alarmTimestamp: String?,
    val alarmTime: String?
) {
    val statusCode: AlarmPriorityCodes get() {
        // Matching is exact and case-sensitive against each listed code's name, so "HIGH" maps to
        // HIGH while "high" or any unlisted string falls to UNKNOWN.
        return when (priority) {
            AlarmPriorityCodes.DM1.name     -> AlarmPriorityCodes.DM1
            AlarmPriorityCodes.HIGH.name    -> AlarmPriorityCodes.HIGH
            AlarmPriorityCodes.LOW.name     -> AlarmPriorityCodes.LOW
            AlarmPriorityCodes.MEDIUM.name  -> AlarmPriorityCodes.MEDIUM
            AlarmPriorityCodes.READ.name    -> AlarmPriorityCodes.READ
            AlarmPriorityCodes.EMPTY.name   -> AlarmPriorityCodes.EMPTY
            else -> AlarmPriorityCodes.UNKNOWN
        }
    }

}
