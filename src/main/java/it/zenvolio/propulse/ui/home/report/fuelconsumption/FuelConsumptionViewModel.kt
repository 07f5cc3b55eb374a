/*
 * Loads the data behind the fuel consumption report and publishes each outcome through a Resource
 * holder. loadConsumption chains the report request and a user settings request, so
 * consumptionResult gets both as one Pair. loadEquipments fills equipmentsResult on its own.
 * BaseViewModel's subscribe ties each stream to its holder.
 */
package it.zenvolio.propulse.ui.home.report.fuelconsumption

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.FuelConsumptionResponse
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.usecase.EquipmentListUseCase
import it.zenvolio.propulse.usecase.GetFuelConsumptionUseCase
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import org.joda.time.DateTime
import javax.inject.Inject

class FuelConsumptionViewModel @Inject constructor(
    private val getSelectedItemUseCase: EquipmentListUseCase,
    private val getFuelConsumptionReportUseCase: GetFuelConsumptionUseCase
,  val getUserSettingsUseCase: GetUserSettings) :
    BaseViewModel() {
    val equipmentsResult = Resource<List<EquipmentInfo>>()
    val userSettingsResult = Resource<UserSettings>()
    /**
     * The report list and the settings fetched after it arrive together in one emission.
     */
    val consumptionResult = Resource<Pair<List<FuelConsumptionResponse>, UserSettings>>()

    fun loadConsumption(
        from: DateTime,
        to: DateTime,
        unitIds: List<String>
    ) {
        // Joda's toString produces ISO 8601 text that includes the time zone offset, and that text
        // is what the report request receives.
        val fromText = from.toString()
        val toText = to.toString()
        // Settings are requested only once the consumption report has arrived
        val getFuelConsumption =
            getFuelConsumptionReportUseCase.execute(
                GetFuelConsumptionUseCase.Params(
                    unitIds,
                    fromText, toText, "NAME", "DESC"
                )
            ).flatMap { consumptionList ->
                getUserSettingsUseCase.execute(NoParams()).map { settings ->
                    Pair(consumptionList, settings)
                }
            }

        // No request is made before this point, and each call to loadConsumption starts a fresh
        // chain.
        subscribe(getFuelConsumption, consumptionResult)
    }

    fun loadEquipments() {
        // Runs independently of loadConsumption, so the two results can arrive in either order.
        subscribe(getSelectedItemUseCase.execute(NoParams()), equipmentsResult)
    }
}
