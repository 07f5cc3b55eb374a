/*
 * Carries one alarm record with position, priority and timing fields, and getStatusCode turns its
 * priority code string into an enum value.
 */
package it.zenvolio.propulse.entity

data class Alarm(
    val alarmId: String,
    val unitName: String,
    val latitude: Double,
    val longitude: Double,
    val isRead: Boolean,
    val priorityId: Long,
    val priorityCode: String,
    val text: String,
    val alarmTime: String?,
    val receivedTime: String?,
    val alarmType: Any,
    val unitId: String,
    val positionId: Long
)
{
    /**
     * Matches priorityCode case-sensitively against the enum names, so "HIGH" gives HIGH while
     * "high" or any unlisted code falls through to UNKNOWN.
     */
    fun getStatusCode() : AlarmPriorityCodes
    {
        return when(this.priorityCode)
        {
            AlarmPriorityCodes.DM1.name ->  AlarmPriorityCodes.DM1
            AlarmPriorityCodes.HIGH.name ->  AlarmPriorityCodes.HIGH
            AlarmPriorityCodes.LOW.name ->  AlarmPriorityCodes.LOW
            AlarmPriorityCodes.MEDIUM.name -> AlarmPriorityCodes.MEDIUM
            AlarmPriorityCodes.READ.name -> AlarmPriorityCodes.READ
            AlarmPriorityCodes.EMPTY.name -> AlarmPriorityCodes.EMPTY
            else -> AlarmPriorityCodes.UNKNOWN
        }
    }
}
