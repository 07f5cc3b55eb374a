/*
 * Drives the working-area screens: each load, save or delete method hands a use case stream and a
 * target Resource to the inherited subscribe, and the UI reads the Resources. Work types, work
 * statuses and area pages are also cached in BehaviorRelays as they arrive. loadActivityForm
 * combines an activity with the latest value of all three relays, so it emits only after
 * loadWorkTypes, loadWorkStatuses and loadAreaPage have each delivered at least once. formRelay
 * holds the form being edited: createNewForm or loadActivityForm fill it, the select methods
 * change it in place and re-emit it, and saveActivity sends it to create or update depending on
 * its id.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import app.ui.resource.Resource
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.WamUiActivity
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.AreaItem
import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.mapper.WamActivityMapper
import it.zenvolio.propulse.usecase.AreaItemsUseCase
import it.zenvolio.propulse.usecase.AreaMeasurementByIdUseCase
import it.zenvolio.propulse.usecase.AreaMeasurementMonthUseCase
import it.zenvolio.propulse.usecase.AreaMeasurementToggleUseCase2
import it.zenvolio.propulse.usecase.CheckAreaMeasurement
import it.zenvolio.propulse.usecase.CreateWamActivity
import it.zenvolio.propulse.usecase.GetAreaDetail
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.GetWamActivity
import it.zenvolio.propulse.usecase.GetWamActivityList
import it.zenvolio.propulse.usecase.GetWorkLookupTypesUseCase
import it.zenvolio.propulse.usecase.GetWorkLookupTypesUseCase2
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.UpdateWamActivity
import org.joda.time.DateTime
import javax.inject.Inject

class WorkingAreaViewModel @Inject constructor(
    private val activitiesScheduleUseCase: AreaMeasurementMonthUseCase,
    private val workTypesUseCase: GetWorkLookupTypesUseCase2,
    private val workStatusUseCase: GetWorkLookupTypesUseCase,
    private val areaListUseCase: AreaItemsUseCase,
    private val areaDetailUseCase : GetAreaDetail,
    private val createActivityUseCase : CreateWamActivity,
    private val editActivityUseCase : UpdateWamActivity,
    private val activityDetailsUseCase : GetWamActivity,
    private val dailyActivitiesUseCase : GetWamActivityList,
    private val deleteActivityUseCase : AreaMeasurementByIdUseCase,
    private val getLegendDialogUseCase : CheckAreaMeasurement,
    private val setLegendDialogUseCase : AreaMeasurementToggleUseCase2,
    private val userSettingsUseCase : GetUserSettings,
    private val areaUnitsUseCase : GetAreaUnitsUseCase,
    private val wamActivityMapper : WamActivityMapper,
    private val loginUseCase: GetLogin
) : BaseViewModel() {


    val calendarsRelay = Resource<Map<String, ScheduleCalendar>>()
    val dailyFormsRelay = Resource<List<WamUiActivity>>()
    /**
     * BehaviorRelay replays its latest value to new subscribers, which lets loadActivityForm use
     * lists loaded earlier.
     */
    private val areasRelay = BehaviorRelay.create<List<AreaItem>>()
    private val workTypesRelay = BehaviorRelay.create<List<WorkLookupType>>()
    private val workStatusesRelay = BehaviorRelay.create<List<WorkLookupType>>()

    val areaListResult = Resource<List<AreaItem>>()
    val workTypesResult = Resource<List<WorkLookupType>>()
    private val workStatusesResult = Resource<List<WorkLookupType>>()
    val areaDetailResult = Resource<AreaDetailUiModel>()
    val createdActivityResult = Resource<WamActivity>()
    val editedActivityResult = Resource<WamActivity>()
    val activityResult = Resource<WamActivity>()
    val deleteResult = Resource<Boolean>()
    val legendDialogResult = Resource<Boolean>()
    val formRelay = Resource<WamUiActivity>()
    val dateFormatResult = Resource<String>()
    val canAddAreaResult = Resource<Boolean>()

    fun loadSchedule(month: String){
        subscribe(activitiesScheduleUseCase.buildUseCaseObservable(AreaMeasurementMonthUseCase.Params(month)), calendarsRelay)
    }

    /**
     * combineLatest waits until both the mapped detail and the unit list have emitted, then
     * resolves the unit from its code, and re-emits whenever either source emits again.
     */
    fun loadAreaDetail(id : String){
        subscribe(
            Observable.combineLatest(
                areaDetailUseCase.execute(GetAreaDetail.Params(id)).map(AreaDetailToModelMapper::map),
                areaUnitsUseCase.execute(NoParams()),
                AreaUnitCombiner::assignAreaUnit
            ),
            areaDetailResult
        )
    }

    /**
     * Statuses are also cached in workStatusesRelay so loadActivityForm can label a form's status.
     */
    fun loadWorkStatuses(){
        subscribe(workStatusUseCase.execute(NoParams())
            .doOnNext(workStatusesRelay::accept),
            workStatusesResult)
    }

    fun getWorkStatusesResult(): Resource<List<WorkLookupType>>{
        return workStatusesResult
    }

    /**
     * Types are also cached in workTypesRelay so loadActivityForm can label a form's type.
     */
    fun loadWorkTypes(){
        subscribe(workTypesUseCase.execute(NoParams())
            .doOnNext(workTypesRelay::accept),
            workTypesResult
        )
    }

    /**
     * Does nothing when no form is present; the form is converted to the remote entity before
     * either call.
     */
    fun saveActivity(){
        formRelay.value?.let {w ->
            val activity = wamActivityMapper.toRemote(w)
            // A form without an id goes to the create use case and reports to
            // createdActivityResult, while one with an id is updated by that id and reports to
            // editedActivityResult.
            if (w.id == null) {
                subscribe(createActivityUseCase.buildUseCaseObservable(CreateWamActivity.Params(activity)),
                    createdActivityResult)
            } else
                subscribe(
                    editActivityUseCase.buildUseCaseObservable(
                        UpdateWamActivity.Params(activity, w.id!!)
                    ),
                    editedActivityResult
                )
        }
    }

    /**
     * Each select method changes the current form in place and calls setSuccess with the same
     * object so observers see the change, and does nothing if no form exists yet.
     */
    fun selectArea(area: AreaItem){
        formRelay.value?.let{
            it.areaId = area.id
            it.areaName = area.name
            formRelay.setSuccess(it)
        }
    }

    fun selectWorkStatus(workStatus: WorkLookupType){
        formRelay.value?.let {
            it.workStatusCode = workStatus.code
            formRelay.setSuccess(it)
        }
    }

    fun selectWorkType(workType: WorkLookupType, other: String?){
        formRelay.value?.let{
            it.workTypeCode = workType.code
            it.workTypeLabel = workType.label
            // Custom text is kept only for the OTHER_WORK_TYPE code; picking any other type
            // afterwards sets workTypeCustom back to null.
            it.workTypeCustom = if (workType.code == WorkLookupType.OTHER_WORK_TYPE) other else null
            formRelay.setSuccess(it)
        }
    }

    /**
     * No result Resource is passed here, so nothing in this class reports the outcome.
     */
    fun updateLegendPreference(enabled: Boolean) {
        subscribe(setLegendDialogUseCase.execute(enabled))
    }

    fun selectDate(date: DateTime){
        formRelay.value?.let {
            it.dateTime = date
            formRelay.setSuccess(it)
        }
    }

    /**
     * Starts a fresh form with only its date set; having no id, it is created when saved.
     */
    fun createNewForm(date: DateTime){
        formRelay.setSuccess(WamUiActivity(dateTime = date))
    }

    fun deleteActivity(id : String){
        subscribe(deleteActivityUseCase.execute(AreaMeasurementByIdUseCase.Params(id)), deleteResult)
    }

    /**
     * Pages hold 50 items at offset page*50; for example, page 2 asks for offset 100, limit 50.
     * Each loaded page replaces the list cached in areasRelay rather than adding to it.
     */
    fun loadAreaPage(page: Int = 0){
        subscribe(areaListUseCase
            .execute(AreaItemsUseCase.Params("", page*50, 50))
            .flatMap(AreaListMapper::map)
            .doOnNext(areasRelay::accept),
            areaListResult)
    }

    /**
     * After the first emission, every new value in a relay rebuilds the form from the same
     * activity; for example, loading another area page emits the form again.
     */
    fun loadActivityForm(id: String){
        subscribe( Observable.combineLatest(
            activityDetailsUseCase.execute(GetWamActivity.Params(id)),
            workTypesRelay,
            workStatusesRelay,
            areasRelay,
            { activity : WamActivity, workTypes : List<WorkLookupType>, workStatuses : List<WorkLookupType>, areas : List<AreaItem> ->
                wamActivityMapper.map(activity).apply {
                    // Labels come from a code lookup in the cached lists, and a code missing from
                    // the list leaves the label null.
                    workTypeLabel = workTypes.firstOrNull { it.code == workTypeCode }?.label
                    workStatusLabel = workStatuses.firstOrNull{ it.code == workStatusCode }?.label
                }}),
            formRelay
        )
    }

    /**
     * Emits true only when the login's ACL contains the area-add entry.
     */
    fun checkAddAreaPermission(){
        subscribe(loginUseCase.execute(NoParams())
            .map(AddAreaPermissionFilter::hasAreaAddAcl),
            canAddAreaResult)
    }

    fun checkCanShowLegendDialog(){
        subscribe(getLegendDialogUseCase.execute(NoParams())
            .map(BooleanPassThrough::passThrough),
            legendDialogResult)
    }

    /**
     * Unlike loadActivityForm, this requests types and statuses afresh instead of reading the
     * relays, so it needs no earlier loads. Each activity becomes a UI model with labels looked up
     * by code, and unknown codes give null labels.
     */
    fun loadDailyForms(day : String){
        subscribe(
            Observable.combineLatest(
                dailyActivitiesUseCase.execute(GetWamActivityList.Params(day)),
                workTypesUseCase.execute(NoParams()),
                workStatusUseCase.execute(NoParams()),
                { activities, workTypes, workStatuses ->
                    activities.map {
                        wamActivityMapper.map(it).apply {
                            workStatusLabel = workStatuses.firstOrNull{ ws -> ws.code == workStatusCode}?.label
                            workTypeLabel = workTypes.firstOrNull{ wt -> wt.code == workTypeCode}?.label
                        }
                    }
                }
            ),
            dailyFormsRelay
        )
    }

    /**
     * Publishes only the date format pattern taken from the user settings.
     */
    fun loadDateFormat(){
        subscribe(userSettingsUseCase.execute(NoParams())
            .map(DateFormatMapper::toDateFormat),
            dateFormatResult)
    }
}
