/*
 * Holds the user's equipment selection across fleets in a map keyed by unitId, and publishes a
 * fresh list snapshot through selectedEquipments after each change that goes through. Fleet lists,
 * stored selections and the results of saving and clearing are loaded through use cases into their
 * own Resources. Each access to the map takes its lock and copies the values out before
 * publishing, so observers never hold the live map. Selections loaded by loadSelectedItems go only
 * to selectedItem and do not enter the map until they are passed to addItem or addItems.
 */
package it.zenvolio.propulse.factory.quad

import android.annotation.SuppressLint
import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.core.model.toEntity
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.usecase.ClearReportsUseCase
import it.zenvolio.propulse.usecase.EquipmentListUseCase
import it.zenvolio.propulse.usecase.GetFleetListUseCase
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.SubmitEquipmentSelection
import javax.inject.Inject

class FleetSelectionViewModel @Inject constructor(
    private val getFleetListUseCase: GetFleetListUseCase,
    private val setSelectedItemUseCase: SubmitEquipmentSelection,
    private val clearSelectedItemUseCase: ClearReportsUseCase,
    private val getSelectedItemUseCase: EquipmentListUseCase
) :
    BaseViewModel() {

    private val fleetList = Resource<List<FleetUiModel>>()
    private val setResult = Resource<Boolean>()
    private val clearResult = Resource<Boolean>()
    private val selectedItem = Resource<List<EquipmentInfoUiModel>>()
    /**
     * Keying by unitId means a unit appears at most once; a HashMap keeps no insertion order, so
     * emitted lists follow hash order.
     */
    private val mSelectedEquipments = HashMap<String, EquipmentInfoUiModel>()
    private var selectedEquipments = Resource<List<EquipmentInfoUiModel>>()

    /**
     * Pushes false into clearResult, replacing whatever result it last held; resetSetResult does
     * the same for setResult.
     */
    fun resetClearResult() {
        subscribe(Observable.just(false), clearResult)
    }

    fun resetSetResult() {
        subscribe(Observable.just(false), setResult)
    }

    @SuppressLint("CheckResult")
    fun clearSelectedItem() {
        subscribe(clearSelectedItemUseCase
            .execute(NoParams()), clearResult)
    }

    fun removeItem(item: EquipmentInfoUiModel) {
        removeItemById(item.unitId)
    }

    @SuppressLint("CheckedResult")
    fun removeItems(items: List<EquipmentInfoUiModel>?) {
        // Runs on a background scheduler, so this map is also changed off the thread used by
        // addItem and removeItemById, which update it under the same lock.
        subscribe(Observable.create<List<EquipmentInfoUiModel>> {
            // A null list removes nothing but still emits the current selection.
            val current = synchronized(mSelectedEquipments) {
                items?.forEach { item ->
                    mSelectedEquipments.remove(item.unitId)
                }
                mSelectedEquipments.values.toList()
            }
            it.onNext(current)
        }
            .subscribeOn(Schedulers.computation()), selectedEquipments)
    }

    @SuppressLint("CheckedResult")
    fun removeItemById(unitId: String) {
        val current = synchronized(mSelectedEquipments) {
            // An unknown id returns from the whole method, so nothing is published.
            if (!mSelectedEquipments.containsKey(unitId))
                return
            mSelectedEquipments.remove(unitId)
            mSelectedEquipments.values.toList()
        }
        selectedEquipments.setSuccess(current)
    }

    @SuppressLint("CheckedResult")
    fun clearSelection() {
        val current = synchronized(mSelectedEquipments) {
            mSelectedEquipments.clear()
            // Always publishes, even when the map was already empty, and the published list is
            // then empty.
            mSelectedEquipments.values.toList()
        }
        selectedEquipments.setSuccess(current)
    }

    @SuppressLint("CheckResult")
    fun saveSelectedEquipments() {
        // The snapshot is taken under the lock and converted to entities outside it; an empty
        // selection is still submitted.
        val unitsEntities = synchronized(mSelectedEquipments) {
            mSelectedEquipments.values.toList()
        }.map { it.toEntity() }
        subscribe(setSelectedItemUseCase
            .execute(SubmitEquipmentSelection.Params(unitsEntities)), setResult)
    }


    fun getClearResult(): Resource<Boolean> = clearResult


    fun getSetResult(): Resource<Boolean> = setResult


    fun getSelectedItem(): Resource<List<EquipmentInfoUiModel>> =
        selectedItem

    fun getFleetList(): Resource<List<FleetUiModel>> =
        fleetList


    @SuppressLint("CheckResult")
    fun loadFleetList() {
        subscribe(getFleetListUseCase
            .execute(NoParams())
            .map { it.map { it.toUiModel() } }, fleetList)
    }

    @SuppressLint("CheckedResult")
    fun getSelectedEquipments(): Resource<List<EquipmentInfoUiModel>> {
        return selectedEquipments
    }


    fun getSelectedEquipmentsArray(): Array<EquipmentInfoUiModel> {
        // Returns a new array, so the caller can change it without touching the selection.
        return synchronized(mSelectedEquipments) { mSelectedEquipments.values.toTypedArray() }
    }


    @SuppressLint("CheckResult")
    fun loadSelectedItems() {
        subscribe(getSelectedItemUseCase
            .execute(NoParams())
            .map { it.map { it.toUiModel() } }, selectedItem)
    }

    @SuppressLint("CheckedResult")
    fun addItem(item: EquipmentInfoUiModel) {
        val current = synchronized(mSelectedEquipments) {
            // Unlike addItems, an item whose unitId is already present is ignored and nothing is
            // published.
            if (mSelectedEquipments.containsKey(item.unitId))
                return
            mSelectedEquipments[item.unitId] = item
            mSelectedEquipments.values.toList()
        }
        selectedEquipments.setSuccess(current)
    }

    @SuppressLint("CheckedResult")
    fun addItems(items: List<EquipmentInfoUiModel>?) {
        subscribe(Observable.create<List<EquipmentInfoUiModel>> {
            val current = synchronized(mSelectedEquipments) {
                // Existing entries with the same unitId are overwritten: a map holding A, given
                // items A2 and B where A2 shares A's unitId, ends up with A2 and B in hash order.
                items?.forEach { item ->
                    mSelectedEquipments[item.unitId] = item
                }
                mSelectedEquipments.values.toList()
            }
            it.onNext(current)
        }
            .subscribeOn(Schedulers.computation()), selectedEquipments)
    }

}
