/*
 * Loads an engine report, the login and the equipment list, pushing each result into its own
 * Resource through the base class's subscribe. The report joins two streams, engine slots for a
 * time range and unit plus the user settings, and rebuilds the model whenever either emits once
 * both have emitted. Building the model parses each slot with the user's date and time formats and
 * buckets the parsed slots by day. The three loads are independent and may be called in any order.
 */
package it.zenvolio.propulse.ui.home.report.engine

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.core.model.EngineSlotParsed
import it.zenvolio.propulse.core.model.parse
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.EngineSlot
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.usecase.EngineSlotsUseCase
import it.zenvolio.propulse.usecase.EquipmentListUseCase
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import org.joda.time.DateTime
import org.joda.time.LocalDate
import javax.inject.Inject

class EngineReportViewModel2 @Inject constructor(
    private val getUserSettingsUseCase: GetUserSettings,
    private val getLoginUseCase: GetLogin,
    private val getSelectedItemUseCase: EquipmentListUseCase,
    private val getEngineReportSingleUseCase: EngineSlotsUseCase
) : BaseViewModel() {

    val reportData = Resource<EngineReportModel>()
    val loginData = Resource<Login>()
    val equipmentList = Resource<List<EquipmentInfo>>()

    /**
     * Both dates reach the use case as epoch milliseconds, and equipmentId is sent as unitId and
     * also copied into the resulting model.
     */
    fun loadReport(fromDate: DateTime, toDate: DateTime, equipmentId: String) {
        subscribe(
            Observable.combineLatest(
                getEngineReportSingleUseCase.execute(
                    EngineSlotsUseCase.Params(
                        fromDate = fromDate.millis,
                        toDate = toDate.millis,
                        unitId = equipmentId
                    )
                ),
                getUserSettingsUseCase.execute(NoParams()),
                EngineReportCombiner(equipmentId)
            ),
            reportData
        )
    }

    fun loadLogin() {
        subscribe(
            getLoginUseCase.execute(NoParams()).map { it!! },
            loginData
        )
    }

    fun loadEquipments() {
        subscribe(
            getSelectedItemUseCase.execute(NoParams()),
            equipmentList
        )
    }

    /**
     * Each map key is a parsed slot's day, and an empty slot list gives an empty map.
     */
    data class EngineReportModel(val equipmentId: String, val data: Map<LocalDate, List<EngineSlotParsed>>)

    // Parses the slots with the user's date/time formats and groups them by day
    private class EngineReportCombiner(private val equipmentId: String) 
        : BiFunction<List<EngineSlot>, UserSettings, EngineReportModel> {

        override fun apply(engineSlotList: List<EngineSlot>, userSettings: UserSettings): EngineReportModel {
            return EngineReportModel(equipmentId, engineSlotList.map {
                it.parse(userSettings.javaDateFormat, userSettings.javaTimeFormat)
            }.groupBy {
                it.day
            })
        }
    }
}
