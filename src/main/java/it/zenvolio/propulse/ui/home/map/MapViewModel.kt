/*
 * Loads the map screen's data through injected use cases and publishes each result into one of the
 * Resource fields, which the screen observes. Each public load method builds an Rx stream from one
 * use case, or two combined, maps domain entities to UI models where needed, and hands the stream
 * and its target field to the inherited subscribe helper. Equipment details are merged with the
 * logged user so that speed, heading and engine-hour strings get unit suffixes before becoming a
 * UI model. setMapPermissionRequested passes no target field, so its outcome is not stored here.
 */
package it.zenvolio.propulse.ui.home.map

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.EquipmentUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.Equipment
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.usecase.AppAvailability
import it.zenvolio.propulse.usecase.BoundingBoxUseCase
import it.zenvolio.propulse.usecase.EquipmentInfoUseCase2
import it.zenvolio.propulse.usecase.GetEquipmentsInBoundingBox
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetLoggedUser
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.SetAppFlag
import it.zenvolio.propulse.usecase.SubmitEquipmentSelection
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Exposes map data as observable resources, each filled by loading one use case through the base
 * class's subscribe helper.
 */
class MapViewModel @Inject constructor(
    private val getEquipmentsUseCase: GetEquipmentsInBoundingBox,
    private val getInitialBoundingBoxUseCase: BoundingBoxUseCase,
    private val getUserUseCase: GetLoggedUser,
    private val getMapPermissionRequestedUseCase: AppAvailability,
    private val setMapPermissionRequestedUseCase: SetAppFlag,
    private val getEquipmentInfoUseCase: EquipmentInfoUseCase2,
    private val setSelectedItemUseCase: SubmitEquipmentSelection,
    private val getLoginUseCase: GetLogin
) : BaseViewModel() {

    /**
     * Each field is filled by its matching load method below, and each new call replaces what the
     * screen sees.
     */
    val initialBoundingBox = Resource<BoundingBox>()
    val equipments = Resource<List<EquipmentUiModel>>()
    val equipmentInfo = Resource<EquipmentInfoUiModel>()
    val mapPermissionRequested = Resource<Boolean>()
    val selectedItem = Resource<Boolean>()
    val areaAddPermission = Resource<Boolean>()

    fun checkAreaAddPermission() {
        // The login is reduced to a single Boolean, so areaAddPermission carries no other login
        // data.
        subscribe((getLoginUseCase.execute(NoParams()) as Observable<Login>).map(AreaAddPermissionFunction()), areaAddPermission)
    }

    private class AreaAddPermissionFunction : Function<Login, Boolean> {
        override fun apply(login: Login): Boolean {
            return isAreaAddAllowed(login)
        }

        private fun isAreaAddAllowed(lr: Login): Boolean {

            // This is a case-sensitive membership test, and an empty acl gives false.
            return lr.acl.contains("AM_AREA_ADD")

        }

    }

    fun loadEquipmentInfo(equipmentId: String) {
        // combineLatest first emits once both sources have emitted, then again whenever either
        // emits, pairing the new value with the latest one from the other source, so a later user
        // emission re-suffixes the latest info.
        subscribe(
            Observable.combineLatest(
                getEquipmentInfoUseCase.execute(EquipmentInfoUseCase2.Params(equipmentId)),
                getUserUseCase.execute(NoParams()),
                EquipmentInfoCombiner()
            ).map(EquipmentInfoToUiModel()),
            equipmentInfo
        )
    }

    private class EquipmentInfoCombiner : BiFunction<EquipmentInfo, User, EquipmentInfo> {
        /**
         * Suffixes a copy and returns it, so an info shared by two loads of one unit gets its
         * suffixes once.
         */
        override fun apply(equipmentInfo: EquipmentInfo, user: User): EquipmentInfo {
            return applyUnitConversions(equipmentInfo.copy(), user)
        }

        // Appends the unit suffix to each non-empty value; the values themselves are not converted.
        private fun applyUnitConversions(equipmentInfo: EquipmentInfo, user: User): EquipmentInfo {
            if (!equipmentInfo.speed.isNullOrEmpty()) {
                // For example, a speed of "42" becomes "42 Km/h" for INTERNATIONAL and "42 Mph"
                // for US or UK.
                when (user.getMeasurementType()) {
                    User.MeasurementType.INTERNATIONAL -> equipmentInfo.speed =
                        "${equipmentInfo.speed} Km/h"
                    User.MeasurementType.US, User.MeasurementType.UK -> equipmentInfo.speed =
                        "${equipmentInfo.speed} Mph"
                }
            }
            // For example, "90" becomes "90°". Null or empty values are left as they are, so no
            // bare suffix appears.
            if (!equipmentInfo.heading.isNullOrEmpty()) {
                equipmentInfo.heading =
                    "${equipmentInfo.heading}°"
            }
            // For example, "1200" becomes "1200 h".
            if (!equipmentInfo.engineHours.isNullOrEmpty()) {
                equipmentInfo.engineHours =
                    "${equipmentInfo.engineHours} h"
            }
            return equipmentInfo
        }
    }

    fun loadEquipments(boundingBox: BoundingBox, zoom: Int) {
        // Each call loads the given area at the given zoom. The list is mapped element by element,
        // so an empty result gives an empty UI list.
        subscribe(getEquipmentsUseCase.execute(
            GetEquipmentsInBoundingBox.Params(boundingBox, zoom)
        ).map(EquipmentListToUiModels()), equipments)
    }

    fun loadInitialBoundingBox() {
        subscribe(getInitialBoundingBoxUseCase.execute(NoParams()), initialBoundingBox)
    }

    fun requestMapPermission() {
        // delay shifts each emitted value by one second before it reaches mapPermissionRequested,
        // while errors from this overload are passed on without delay.
        subscribe(
            getMapPermissionRequestedUseCase.execute(
                AppAvailability.Params()
            ).delay(
                1,
                TimeUnit.SECONDS
            ),
            mapPermissionRequested
        )
    }

    private class EquipmentInfoToUiModel : Function<EquipmentInfo, EquipmentInfoUiModel> {
        override fun apply(equipmentInfo: EquipmentInfo): EquipmentInfoUiModel {
            return equipmentInfo.toUiModel()
        }
    }

    private class EquipmentListToUiModels : Function<List<Equipment>, List<EquipmentUiModel>> {
        override fun apply(t: List<Equipment>): List<EquipmentUiModel> {
            // The order of the list is kept, one UI model per equipment.
            return t.map { it.toUiModel() }
        }
    }

    fun setMapPermissionRequested(requested: Boolean) {
        // Only the stored flag is written, and no field of this view model changes as a result.
        subscribe(
            setMapPermissionRequestedUseCase.execute(
                SetAppFlag.Params(
                    requested
                )
            )
        )
    }

    fun setSelectedItem(equipment: List<EquipmentInfo>) {
        // The whole list is submitted as one selection, and its Boolean result lands in
        // selectedItem.
        subscribe(setSelectedItemUseCase.execute(SubmitEquipmentSelection.Params(equipment)), selectedItem)
    }

    /**
     * How a snapping list reports its pages: NOTIFY_ON_SCROLL reports each page as it scrolls in.
     */
    enum class ScrollMode { NOTIFY_ON_SCROLL }

    /**
     * Receives the index of the page that has become current.
     */
    interface PageListener {
        fun onPageSelected(currentIndex: Int)
    }
}
