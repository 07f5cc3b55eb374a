/*
 * Backs the geofence screens: each public method builds an RxJava stream from one or more injected
 * use cases and passes it, with a target Resource, to the base class's subscribe, which delivers
 * the results to observers of those Resources. Methods read no fields besides the injected use
 * cases, so their calls need no particular order. Flows that need several sources merge them with
 * combineLatest, using DetailsCombiner for details and EditAssignCombiner for edits. The stored
 * list of selected geofence names feeds both loadSelectedIds and loadSelectedDetails.
 */
package it.zenvolio.propulse.ui.geofence

import app.ui.resource.Resource
import io.reactivex.Observable
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.AssignmentRequest
import it.zenvolio.propulse.entity.AssignmentUnit
import it.zenvolio.propulse.entity.EditGeofence
import it.zenvolio.propulse.entity.Geofence
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.NotificationGroup
import it.zenvolio.propulse.ui.creategeofencename.EditGeofenceModel
import it.zenvolio.propulse.ui.creategeofencename.GeofenceNameModel
import it.zenvolio.propulse.usecase.GeofenceByIdUseCase
import it.zenvolio.propulse.usecase.GeofenceNamesUseCase
import it.zenvolio.propulse.usecase.GetAssignments
import it.zenvolio.propulse.usecase.GetFenceEquipmentUseCase
import it.zenvolio.propulse.usecase.GetGeofenceDetail
import it.zenvolio.propulse.usecase.GetGeofenceIds
import it.zenvolio.propulse.usecase.GetGeofenceList
import it.zenvolio.propulse.usecase.GetGeofencesUseCase
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetNotificationGroupsUseCase
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.UpdateGeofenceUseCase
import javax.inject.Inject

class GeofenceViewModel @Inject constructor(
    private val getGeofenceListUseCase: GetGeofenceList,
    private val getGeofenceDetailListUseCase: GetGeofencesUseCase,
    private val saveSelectedGeofenceListUseCase: GetGeofenceIds,
    private val getLoginUseCase : GetLogin,
    private val getSelectedGeofenceListUseCase: GeofenceNamesUseCase,
    private val getGeofenceDetailsUseCase: GetGeofenceDetail,
    private val deleteGeofenceDetailsUseCase: GeofenceByIdUseCase,
    private val getNotificationGroupsUseCase: GetNotificationGroupsUseCase,
    private val assignEquipmentUseCase: GetAssignments,
    private val getAssignedEquipmentUseCase: GetFenceEquipmentUseCase,
    private val editGeofenceUseCase: UpdateGeofenceUseCase

) : BaseViewModel() {

    val geofences = Resource<List<Geofence>>()
    val filteredGeofences = Resource<List<Geofence>>()
    val selectedDetails = Resource<List<GeofenceDetail>>()
    val detail = Resource<GeofenceDetail>()
    var selectedIds = Resource<List<String>>()
        /**
         * Only this class can replace the Resource instance; outside code can only read it.
         */
        private set
    val savedIds = Resource<List<String>?>()
    val deleteResult = Resource<Int>()
    val login = Resource<Login>()
    val editResult = Resource<EditGeofenceModel>()
    /**
     * Receives the results of assignEquipment; because it is private, nothing outside the class
     * can observe them.
     */
    private val assignment = Resource<Assignment?>()

    val detailsState = Resource<GeofenceNameModel>()

    fun assignEquipment(profileId: String, assignmentUnits: List<AssignmentUnit>) {
        // Sends a single request that carries all the units for the given profile.
        val assignmentRequest = listOf(AssignmentRequest(assignmentUnits, profileId))
        subscribe(assignEquipmentUseCase.execute(GetAssignments.Params(assignmentRequest)), assignment)
    }

    fun deleteGeofenceDetail(id: String,position: Int){
        // Emits the list position of the deleted item
        val result = deleteGeofenceDetailsUseCase.execute(GeofenceByIdUseCase.Params(id)).map { isSuccess ->
            return@map position
        }
        subscribe(result,deleteResult)
    }

    fun editGeofence(geofenceDetails: GeofenceDetail, assignmentUnits: List<AssignmentUnit>) {
        // The fence id doubles as the profile id of the assignment request, tying the equipment to
        // the geofence being edited.
        val assignmentRequest = listOf(AssignmentRequest(assignmentUnits, geofenceDetails.fenceId))

        val editResponse : Observable<EditGeofence> = editGeofenceUseCase
            .execute(UpdateGeofenceUseCase.Params(geofenceDetails.fenceId, geofenceDetails))
        val assignResponse : Observable<Assignment> = assignEquipmentUseCase
            .execute(GetAssignments.Params(assignmentRequest)) as Observable<Assignment>
        // Emits nothing until both the update and the assignment have emitted at least once, and
        // an error in either ends the combined stream.
        val combinedResult : Observable<EditGeofenceModel> =
            Observable.combineLatest(editResponse,assignResponse,EditAssignCombiner)

        subscribe(combinedResult,editResult)


    }
    fun loadSelectedDetails() {
        val result = getSelectedGeofenceListUseCase.execute(NoParams())
            .switchMap { names -> getGeofenceDetailListUseCase.execute(GetGeofencesUseCase.Params(names)) }

        subscribe(result, selectedDetails)
    }

    fun loadGeofences() {
        val result = getGeofenceListUseCase.execute(NoParams())
            .flatMap { geofenceList -> Observable.fromIterable(geofenceList).toList().toObservable() }
        subscribe(result, geofences)
    }

    fun loadDetails(selectedGeofenceId: String) {

        val geofenceDetailObservable: Observable<GeofenceDetail> =
            getGeofenceDetailsUseCase.execute(GetGeofenceDetail.Params(selectedGeofenceId))
        val notificationGroupObservable: Observable<List<NotificationGroup>> =
            getNotificationGroupsUseCase.execute(NoParams())
        val assignedEquipmentObservable: Observable<List<AssignedEquipment>> =
            getAssignedEquipmentUseCase.execute(GetFenceEquipmentUseCase.Params(selectedGeofenceId))

        // Waits for a first value from all three sources, then emits a fresh model each time any
        // one of them updates, using the latest values of the other two.
        val result : Observable<GeofenceNameModel> = Observable.combineLatest(geofenceDetailObservable, notificationGroupObservable,
            assignedEquipmentObservable, DetailsCombiner)

        subscribe(result, detailsState)
    }

    fun filterGeofences(filter: String) {
        val result = getGeofenceListUseCase.execute(NoParams()).flatMap { geofenceList ->
            Observable.fromIterable(geofenceList).filter { geofence ->
                filter.isEmpty() || geofence.name.toLowerCase().contains(filter.toLowerCase())
            }.toList().toObservable()
        }
        subscribe(result, filteredGeofences)
    }

    fun loadLogin(){
        val loginResult=getLoginUseCase.execute(NoParams()) as Observable<Login>
        subscribe(loginResult,login)
    }

    fun loadSelectedIds() {
        // Reads the same stored name list that loadSelectedDetails expands into details.
        val result = getSelectedGeofenceListUseCase.execute(NoParams())
        subscribe(result, selectedIds)
    }

    fun saveSelectedGeofences(selectedGeofenceIds: List<String>) {
        // Stores the chosen ids. savedIds receives whatever the use case emits, and its type
        // allows a null list.
        val result = saveSelectedGeofenceListUseCase
            .execute(GetGeofenceIds.Params(selectedGeofenceIds))
        subscribe(result, savedIds)
    }
}
