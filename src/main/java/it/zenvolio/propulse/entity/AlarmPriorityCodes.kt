/*
 * Lists the priorities Alarm.getStatusCode can return, with UNKNOWN as the fallback.
 */
package it.zenvolio.propulse.entity

enum class AlarmPriorityCodes
{
    DM1, HIGH, LOW, MEDIUM, READ, EMPTY, UNKNOWN
}
