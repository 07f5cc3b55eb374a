/*
 * Formats Joda DateTime values as year-month-day strings and compares two instants by calendar day
 * or by month; a null argument always counts as different.
 */
package it.zenvolio.propulse.ui.common.amcalendar.util

import org.joda.time.DateTime

fun DateTime.getCalendarDate(): String {
    return "$year-${padTwoDigits(monthOfYear)}-${padTwoDigits(dayOfMonth)}"
}

fun DateTime.isSameDayAs(time: DateTime?): Boolean {
    if (time == null) return false
    return this.year() == time.year() && this.dayOfYear() == time.dayOfYear()
}

fun DateTime.isSameMonthAs(time: DateTime?): Boolean {
    if (time == null) return false
    return this.year() == time.year()
            && this.monthOfYear() == time.monthOfYear()
}

/**
 * Left-pads to two characters, so 7 becomes "07" while 12 stays "12".
 */
fun padTwoDigits(digit: Int) =
    digit
        .toString()
        .run { if (length < 2) "0"+this else this }
