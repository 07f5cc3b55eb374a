/*
 * Loads the equipments of one fleet, keeps them as a set, and reports whether a given list of UI
 * models covers all of them. loadFleetEquipments has to run first: it resets the all-selected flag
 * to false and fills selectedEquipments, which checkItemsSelected then compares against.
 */
package it.zenvolio.propulse.equipment.ui

import android.annotation.SuppressLint
import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.usecase.EquipmentInfoUseCase
import javax.inject.Inject

class EquipmentSelectionViewModel @Inject constructor(private val getEquipmentsFromFleetIdUseCase: EquipmentInfoUseCase) :
    BaseViewModel() {
    private val actionResult = Resource<ActionResponse>()
    var selectedEquipments: Set<EquipmentInfo> = emptySet()
    private val itemsSelected = Resource<Boolean>()

    // Emits true when every loaded equipment of the fleet is among the selected ones
    @SuppressLint("CheckResult")
    fun checkItemsSelected(selectedEquipments: List<EquipmentInfoUiModel>) {
        subscribe(Observable.create<Boolean> {
            // this.selectedEquipments is the loaded fleet set, while the bare name is the
            // parameter; an empty fleet gives false. Example: with units A and B loaded, passing
            // A, B and C gives true, while passing only A gives false.
            val result = this.selectedEquipments.isNotEmpty() && this.selectedEquipments.all { selectedEquipment ->
                selectedEquipments.map { it.unitId }
                    .contains(selectedEquipment.unitId)
            }
            it.onNext(result)
        }
            .subscribeOn(Schedulers.computation()), itemsSelected)
    }

    fun getActionResult(): Resource<ActionResponse> {
        return actionResult
    }


    fun getItemsSelected() = itemsSelected

    data class ActionResponse(
        val equipment: List<EquipmentInfoUiModel> = emptyList(),
        val fleet: FleetUiModel? = null,
        val position: Int? = null
    )

    fun loadFleetEquipments(fleet: FleetUiModel, position: Int?) {
        itemsSelected.setSuccess(false)
        subscribe((getEquipmentsFromFleetIdUseCase.execute(EquipmentInfoUseCase.Params(fleet.id)) as Observable<List<EquipmentInfo>>)
            .doOnNext {
                // Replaces the previous fleet's set before the response is built, so a later
                // checkItemsSelected compares against this fleet.
                selectedEquipments = it.toMutableSet()
            }
            .map { ActionResponse(it.map { it.toUiModel() }, fleet, position) }, actionResult)
    }
}
