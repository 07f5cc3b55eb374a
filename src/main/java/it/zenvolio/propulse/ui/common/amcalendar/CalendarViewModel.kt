/*
 * Builds a grid of months for a calendar view and republishes it whenever the selected date or the
 * money, activity or schedule data changes. Callers push values through the setters into private
 * BehaviorRelays. renewDisposables merges those relays into a single trigger, and each emission
 * reruns buildMonths. buildMonths creates one MonthModel for each month offset by calling
 * buildMonth. buildMonth reads the relays' current values to mark every day's type, income and
 * selection, and the finished list lands in monthsRelay for observers.
 */
package it.zenvolio.propulse.ui.common.amcalendar

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import it.zenvolio.propulse.core.viewmodel.LoaderViewModel
import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.entity.MoneyCalendar
import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.ui.common.amcalendar.model.DayModel
import it.zenvolio.propulse.ui.common.amcalendar.model.DayType
import it.zenvolio.propulse.ui.common.amcalendar.model.MonthModel
import it.zenvolio.propulse.ui.common.amcalendar.model.SelectedDate
import it.zenvolio.propulse.ui.common.amcalendar.util.isSameDayAs
import it.zenvolio.propulse.ui.common.amcalendar.util.getCalendarDate
import timber.log.Timber

import org.joda.time.DateTime

import java.math.RoundingMode

class CalendarViewModel(
    var monthCount: Int,
    var centered: Boolean,
    var anchorDate: DateTime?
) : LoaderViewModel() {

    /**
     * BehaviorRelay rejects null, so the nullable date is wrapped in SelectedDate. Every input
     * relay has a default, so combineLatest emits on subscription and months are built before any
     * setter runs.
     */
    private val selectedDateRelay: BehaviorRelay<SelectedDate> =
        BehaviorRelay.createDefault<SelectedDate>(SelectedDate())
    private val moneyCalendarRelay: BehaviorRelay<MoneyCalendar> =
        BehaviorRelay.createDefault<MoneyCalendar>(MoneyCalendar())
    private val activityCalendarRelay: BehaviorRelay<ActivityCalendar> =
        BehaviorRelay.createDefault<ActivityCalendar>(ActivityCalendar())
    /**
     * The keys are matched against the string that getCalendarDate produces for each grid day.
     */
    private val scheduleCalendarsRelay: BehaviorRelay<Map<String, ScheduleCalendar>> =
        BehaviorRelay.createDefault<Map<String, ScheduleCalendar>>(emptyMap())

    val monthsRelay: BehaviorRelay<List<MonthModel>> =
        BehaviorRelay.createDefault<List<MonthModel>>(emptyList())

    /**
     * Holds -1 until setSelectedMonth is called. This class only stores the value for observers.
     */
    val selectedMonthRelay: BehaviorRelay<Int> = BehaviorRelay.createDefault<Int>(-1)

    /**
     * Null until a date is set, and again after setSelectedDate(null).
     */
    val selectedDate: DateTime?
        get() = selectedDateRelay.value?.date

    override fun renewDisposables() {
        super.renewDisposables()

        // Any change to the selected date or to one of the three calendars rebuilds every month.
        // buildMonths reads the relays' current values, not the combined pair. The three inputs
        // share one switchMap, which drops a build still running when newer input arrives, so
        // the months are published in the order they were built and the last has every calendar.
        execute(Observable.merge(Observable.combineLatest(selectedDateRelay, moneyCalendarRelay, DateMoneyCombiner()),
            Observable.combineLatest(selectedDateRelay, activityCalendarRelay, DateActivityCombiner()),
            Observable.combineLatest(selectedDateRelay, scheduleCalendarsRelay, DateScheduleCombiner()))
            .switchMap { buildMonths() }
            , monthsRelay)
    }

    fun setScheduleCalendars(activity: Map<String, ScheduleCalendar>) {
        scheduleCalendarsRelay.accept(activity)
    }

    fun setSelectedDate(time: DateTime?) {
        selectedDateRelay.accept(SelectedDate(time))
    }

    fun setSelectedMonth(month: Int) {
        selectedMonthRelay.accept(month)
    }

    fun setActivityCalendar(activityCalendar: ActivityCalendar) {
        activityCalendarRelay.accept(activityCalendar)
    }

    fun setMoneyCalendar(moneyCalendar: MoneyCalendar) {
        moneyCalendarRelay.accept(moneyCalendar)
    }

    private fun buildMonth(firstMonthDay: DateTime): Observable<MonthModel> {
        return Observable.defer {
            Observable.fromCallable {
                var date: DateTime
                val days: MutableList<DayModel> = mutableListOf()
                var i: Int
                var dayLimit: Int
                var dayType: DayType
                var selected: Boolean
                var isMonth: Boolean
                var income: Double?
                val dayOfTheWeek = firstMonthDay.dayOfWeek
                // Joda numbers Monday as 1, so weeks start on Monday. If the first falls on a
                // Wednesday (3), diff is 2 and the grid opens two days earlier.
                val diff = dayOfTheWeek - 1
                // The grid starts on the first day of the week containing the first of the month
                date = firstMonthDay.minusDays(diff)
                i = 0
                // Six rows of seven days
                while (i < 7 * 6) {
                    // Cells from diff up to, but not including, diff plus the month length belong
                    // to the month. For a 30-day month with diff 2, cells 2 to 31 are in the month
                    // and the other 12 are Disabled.
                    dayLimit = diff + firstMonthDay.dayOfMonth().maximumValue
                    isMonth = i >= diff && i < dayLimit
                    dayType = if (isMonth) DayType.Empty else DayType.Disabled
                    // Any day that starts after anchorDate is disabled, even inside the month, so
                    // no later day gets data or selection.
                    anchorDate?.let {
                        if (date.withTimeAtStartOfDay().isAfter(it.millis)) {
                            dayType = DayType.Disabled
                        }
                    }
                    selected = false
                    income = null
                    if (dayType != DayType.Disabled) {
                        val str = date.getCalendarDate()
                        val moneyReport = moneyCalendarRelay.value?.days?.get(str)
                        // The double goes through its string form and is rounded half-up to 2
                        // decimals, so 12.345 becomes 12.35.
                        income =
                            moneyReport?.money?.net?.toString()?.toBigDecimal()?.setScale(2, RoundingMode.HALF_UP)?.toDouble()
                        // A day whose net and income are both exactly zero shows no amount.
                        if (moneyReport?.money?.net == 0.0 && moneyReport.money?.income == 0.0) {
                            income = null
                        }

                        // An activity report with status ALL marks the day Full. Any other report
                        // marks it Partial, and a day with no report stays Empty.
                        val activityReport = activityCalendarRelay.value?.days?.get(str)
                        if (activityReport?.activity?.statusCode == "ALL") {
                            dayType = DayType.Full
                        } else if (activityReport != null) {
                            dayType = DayType.Partial
                        }

                        // A schedule entry for the day overrides whatever the activity report set.
                        scheduleCalendarsRelay.value?.get(str)?.let {
                            dayType = if (it.schedule.statusCode == "ALL") {
                                DayType.Full
                            } else {
                                DayType.Partial
                            }
                        }

                        // Only days that are not disabled can be selected.
                        selected = date.isSameDayAs(selectedDateRelay.value?.date)
                    }
                    days.add(DayModel(date, dayType, income, selected))
                    date = date.plusDays(1)
                    ++i
                }
                MonthModel(firstMonthDay, days)
            }
        }
    }

    private fun buildMonths(): Observable<List<MonthModel>> {
        // defer reads monthCount, centered and the current time when a rebuild subscribes, so
        // changes to these vars apply from the next rebuild.
        return Observable.defer {
            Observable.range(
                (if (centered) monthCount * -1 + monthCount / 2 else monthCount * -1) + 1,
                monthCount
            )
                .flatMap {
                    // The offset is counted from the first day of the current month. buildMonth
                    // runs synchronously, so toList keeps the months in offset order.
                    val time = DateTime().withDayOfMonth(1).plusMonths(it)
                    Timber.d("Date: ${time.toString()}")
                    buildMonth(time)
                }.toList().toObservable()
        }
    }
}
