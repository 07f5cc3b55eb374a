/*
 * Pairs the latest selected date with the latest map of schedule calendars by day key, so
 * combineLatest emits when either changes. The view model uses the pair only as a trigger.
 */
package it.zenvolio.propulse.ui.common.amcalendar

import io.reactivex.functions.BiFunction

import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.ui.common.amcalendar.model.SelectedDate

internal class DateScheduleCombiner :
    BiFunction<SelectedDate, Map<String, ScheduleCalendar>, Pair<SelectedDate, Map<String, ScheduleCalendar>>> {
    override fun apply(
        t1: SelectedDate,
        t2: Map<String, ScheduleCalendar>
    ): Pair<SelectedDate, Map<String, ScheduleCalendar>> {
        return Pair(t1, t2)
    }

}
