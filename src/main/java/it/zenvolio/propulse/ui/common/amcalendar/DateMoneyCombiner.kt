/*
 * Pairs the latest selected date with the latest money calendar, so combineLatest emits when
 * either changes. The view model uses each emission only as a trigger.
 */
package it.zenvolio.propulse.ui.common.amcalendar

import io.reactivex.functions.BiFunction

import it.zenvolio.propulse.entity.MoneyCalendar
import it.zenvolio.propulse.ui.common.amcalendar.model.SelectedDate

internal class DateMoneyCombiner : BiFunction<SelectedDate, MoneyCalendar, Pair<SelectedDate, MoneyCalendar>> {
    override fun apply(t1: SelectedDate, t2: MoneyCalendar): Pair<SelectedDate, MoneyCalendar> {
        return Pair(t1, t2)
    }

}
