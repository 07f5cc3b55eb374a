/*
 * Loads the data behind the engine report screens: the equipment list, the login, one day's engine
 * slots and a month calendar of engine hours. Each load method builds an Observable from a use
 * case and hands it, with a target resource, to the base class's subscribe. The calendar methods
 * lay out a fixed 42-cell grid for the month of the given date: buildCalendarDays gives the empty
 * grid, and loadEquipmentCalendar fills it from the server heatmap.
 */
package it.zenvolio.propulse.ui.home.report.engine

import app.ui.resource.Resource
import io.reactivex.Observable
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.core.model.EngineSlotParsed
import it.zenvolio.propulse.core.model.parse
import it.zenvolio.propulse.entity.EngineSlot
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.usecase.EngineSlotsUseCase
import it.zenvolio.propulse.usecase.EquipmentCalendarUseCase
import it.zenvolio.propulse.usecase.EquipmentListUseCase
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import org.joda.time.DateTime
import java.util.Locale
import javax.inject.Inject

class EngineReportViewModel @Inject constructor(
        private val getUserSettingsUseCase: GetUserSettings,
        private val getEngineReportSingleUseCase: EngineSlotsUseCase,
        private val getLoginUseCase: GetLogin,
        private val getSelectedItemUseCase: EquipmentListUseCase,
        private val getEquipmentCalendarUseCase: EquipmentCalendarUseCase
) : BaseViewModel() {

    // A resource that is created but never kept
    init {
        Resource<Any>()
    }

    val equipmentListState = Resource<List<EquipmentInfo>>()
    val loginState = Resource<Login>()
    val engineReportState = Resource<EngineReportModel>()
    val calendarState = Resource<Triple<Double, List<EngineCalendarDayModel>, List<EngineCalendarLabelModel>>>()

    /**
     * Returns a placeholder grid in which days of the month are NO_DATA and the padding days
     * before and after them are DISABLED.
     */
    fun buildCalendarDays(fromDate: DateTime): List<EngineCalendarDayModel> {
        val out = arrayListOf<EngineCalendarDayModel>()

        val firstDayOfTheMonth = fromDate.withDayOfMonth(1)
        // Joda numbers Monday 1 to Sunday 7, so this counts the padding days shown before the
        // first; a month starting on Wednesday gets 2, and one starting on Monday gets 0.
        val firstDayFillingDays = firstDayOfTheMonth.dayOfWeek-1
        var currentDay = firstDayOfTheMonth.minusDays(firstDayFillingDays)

        // Six full weeks, starting on the Monday on or before the first of the month
        repeat(42) {
            // For a 30-day month with 2 leading days, cells 0 and 1 and cells 32 to 41 are
            // disabled, which leaves cells 2 to 31 for the month's days.
            val day: String = when{
                it < firstDayFillingDays -> "DISABLED"
                it >= firstDayFillingDays + firstDayOfTheMonth.dayOfMonth().maximumValue -> "DISABLED"
                else -> "NO_DATA"
            }
            out.add(EngineCalendarDayModel(currentDay, day))
            currentDay = currentDay.plusDays(1)
        }

        return out
    }

    fun loadEquipmentCalendar(fromDate: DateTime, toDate: DateTime, unitIds: List<String>){
        // The fetch uses both fromDate and toDate, but the grid covers only the month of fromDate.
        val source = getEquipmentCalendarUseCase.execute(EquipmentCalendarUseCase.Params(fromDate.millis, toDate.millis, unitIds))
                .map { data ->
                    val out = arrayListOf<EngineCalendarDayModel>()

                    val firstDayOfTheMonth = fromDate.withDayOfMonth(1)
                    val firstDayFillingDays = firstDayOfTheMonth.dayOfWeek-1
                    var currentDay = firstDayOfTheMonth.minusDays(firstDayFillingDays)

                    repeat(42) {
                        val day: String = when{
                            it < firstDayFillingDays -> "DISABLED"
                            it >= firstDayFillingDays + firstDayOfTheMonth.dayOfMonth().maximumValue -> "DISABLED"
                            else ->{
                                // Heatmap entries are keyed by the day formatted as yyyy-MM-dd. A
                                // day absent from the map gets an empty type, zero seconds gives
                                // NO_DATA, and otherwise the entry's label name is used, or an
                                // empty string when that name is null.
                                val calendarDay = data.heatmap.get(currentDay.toString("yyyy-MM-dd", Locale.getDefault()))
                                when(calendarDay){
                                    null -> ""
                                    else -> if(calendarDay.secs == 0.0) "NO_DATA" else calendarDay.labelName ?: ""
                                }
                            }
                        }
                        out.add(EngineCalendarDayModel(currentDay, day))
                        currentDay = currentDay.plusDays(1)
                    }

                    val outLabel = arrayListOf<EngineCalendarLabelModel>()

                    data.labels.forEach { label->
                        outLabel.add(EngineCalendarLabelModel(label.minSecs, label.maxSecs, label.name, label.displayText))
                    }

                    // Emits the total seconds, the 42 day cells and the legend labels as one
                    // triple for calendarState.
                    Triple(data.totalSecs, out.toList(), outLabel.toList())
                }

        subscribe(
                source,
                calendarState
        )
    }

    fun loadEngineReport(selectedDate: DateTime, equipmentId: String) {
        // combineLatest waits for both the slots and the user settings, then re-emits whenever
        // either one emits. The slots span the selected day from its start to 23:59:59 and are
        // parsed with the user's date and time formats.
        subscribe(
                Observable.combineLatest(
                        getEngineReportSingleUseCase.execute(EngineSlotsUseCase.Params(selectedDate.withTimeAtStartOfDay().millis, selectedDate.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).millis, equipmentId)),
                        getUserSettingsUseCase.execute(NoParams()),
                        { report: List<EngineSlot>, userSettings: UserSettings ->
                            EngineReportModel(equipmentId, report.map { it.parse(userSettings.javaDateFormat, userSettings.javaTimeFormat) })
                        }),
                engineReportState
        )
    }

    fun loadLogin() {
        // A null login makes the map throw, so the stream fails rather than emitting null.
        subscribe(
                getLoginUseCase.execute(NoParams()).map { it!! },
                loginState
        )
    }

    fun loadEquipmentList() {
        subscribe(
                getSelectedItemUseCase.execute(NoParams()),
                equipmentListState
        )
    }

    data class EngineReportModel(
            val equipmentId: String,
            val data: List<EngineSlotParsed>
    )

}
