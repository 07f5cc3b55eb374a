/*
 * Pairs the latest selected date with the latest activity calendar, so combineLatest emits when
 * either changes. The view model uses each emission only as a trigger.
 */
package it.zenvolio.propulse.ui.common.amcalendar

import io.reactivex.functions.BiFunction

import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.ui.common.amcalendar.model.SelectedDate

internal class DateActivityCombiner : BiFunction<SelectedDate, ActivityCalendar, Pair<SelectedDate, ActivityCalendar>> {
    override fun apply(t1: SelectedDate, t2: ActivityCalendar): Pair<SelectedDate, ActivityCalendar> {
        return Pair(t1, t2)
    }

}
