/*
 * Four cell states: DayAdapter shows icons for Full and Partial and dims Disabled text.
 */
package it.zenvolio.propulse.ui.common.amcalendar.model

sealed class DayType {
    object Full : DayType()
    object Disabled : DayType()
    object Partial : DayType()
    object Empty : DayType()
}
