/*
 * Maps alarms and recent alarms to colour resources through their priority code, so both kinds
 * colour the same way for the same code.
 */
package it.zenvolio.propulse.extensions

import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.Alarm
import it.zenvolio.propulse.entity.AlarmPriorityCodes
import it.zenvolio.propulse.entity.RecentAlarm

fun Alarm.getColorRes(): Int = getStatusCode().getColorRes()

/**
 * The when is exhaustive over the enum, so a new constant will not compile until it gets a colour
 * here.
 */
fun AlarmPriorityCodes.getColorRes(): Int {
    return when (this) {
        AlarmPriorityCodes.DM1 -> R.color.alarm_dm1
        AlarmPriorityCodes.HIGH -> R.color.alarm_high
        AlarmPriorityCodes.LOW -> R.color.alarm_low
        AlarmPriorityCodes.MEDIUM -> R.color.alarm_medium
        AlarmPriorityCodes.READ -> R.color.alarm_read
        AlarmPriorityCodes.EMPTY -> R.color.alarm_empty
        AlarmPriorityCodes.UNKNOWN -> R.color.dark_grey
    }
}

fun RecentAlarm.getColorRes(): Int = statusCode.getColorRes()
