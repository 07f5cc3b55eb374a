/*
 * Holds the state of an income-entry screen as Resource fields, each filled by passing a use-case
 * Observable and the target Resource to BaseViewModel.subscribe. incomeDraft is the record being
 * edited: startNewIncome must run first, because the update methods do nothing without a draft and
 * loadIncomes fails without one. The update methods change the draft in place and publish it
 * again. loadIncomes reads the draft's area, date and equipment to fetch that day's incomes with
 * their work types. Creating, editing and deleting each report to their own Resource.
 */
package it.zenvolio.propulse.ui.income

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.data.models.response.toIncomeDetail
import it.zenvolio.propulse.data.models.response.toUiModel
import it.zenvolio.propulse.entity.IncomeDetail
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.usecase.AreaIncomeDetailsUseCase
import it.zenvolio.propulse.usecase.AreaMeasurementUseCase2
import it.zenvolio.propulse.usecase.GetAreaDetail
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase
import it.zenvolio.propulse.usecase.GetFleetListUseCase
import it.zenvolio.propulse.usecase.GetIncomeDetail
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.GetWorkLookupTypesUseCase2
import it.zenvolio.propulse.usecase.IncomeDetailUseCase
import it.zenvolio.propulse.usecase.NoParams
import java.text.SimpleDateFormat
import org.joda.time.DateTime
import javax.inject.Inject

class IncomeViewModel @Inject constructor(
    private val getAreaDetail: GetAreaDetail,
    private val getWorkTypes: GetWorkLookupTypesUseCase2,
    private val createIncomeUseCase: GetIncomeDetail,
    private val getFleetListUseCase: GetFleetListUseCase,
    private val getDailyIncomeByAreaIdUseCase: AreaIncomeDetailsUseCase,
    private val deleteIncomeUseCase: AreaMeasurementUseCase2,
    private val editIncomeUseCase: IncomeDetailUseCase,
    private val getUserSettingsUseCase: GetUserSettings,
    private val getLoginUseCase: GetLogin,
    private val getAreaUnitsUseCase: GetAreaUnitsUseCase
) : BaseViewModel() {

    val area = Resource<AreaDetailUiModel>()
    val createdIncome = Resource<IncomeDetail>()
    val editedIncome = Resource<IncomeDetail>()
    val fleetList = Resource<List<FleetUiModel>>()
    val incomes = Resource<List<IncomeDetailUi>>()
    val deleteResult = Resource<Boolean>()
    val currency = Resource<String?>()
    val javaDateFormat = Resource<String>()
    var canAddArea = Resource<Boolean>()
        private set
    val workTypes = Resource<List<WorkLookupType>>()


    /**
     * Stays empty until startNewIncome runs; every update method and loadIncomes read from it.
     */
    val incomeDraft = Resource<IncomeDetailUi>()

    /**
     * Replaces any earlier draft with a new one that holds only the area id and the NONE state, so
     * all earlier field values are dropped.
     */
    fun startNewIncome(areaId: String) {
        incomeDraft.setSuccess(
            IncomeDetailUi(
                areaId = areaId,
                editingState = IncomeStatus.NONE
            )
        )
    }

    fun updateCurrency(selectedCurrency: String?) {
        // With no draft, apply and let are skipped and the call does nothing; otherwise the same
        // object is changed and set again so observers see the new value.
        incomeDraft.value?.apply {
            currency = selectedCurrency
        }?.let { incomeDraft.setSuccess(it) }
    }

    fun updateDate(date: DateTime) {
        incomeDraft.value?.apply {
            this.date = date
        }?.let { incomeDraft.setSuccess(it) }
    }

    fun updateEquipment(equipment: EquipmentInfoUiModel) {
        incomeDraft.value?.apply {
            this.equipment = equipment
        }?.let { incomeDraft.setSuccess(it) }
    }


    fun updateArea(area: AreaDetailUiModel) {
        incomeDraft.value?.apply {
            this.area = area
        }?.let { incomeDraft.setSuccess(it) }
    }



    /**
     * The UI model is turned into an entity before it is sent; the use case's result goes to
     * createdIncome, which is kept apart from editedIncome.
     */
    fun createIncome(income: IncomeDetailUi) {
        val params = GetIncomeDetail.Params(income.toIncomeDetail())
        subscribe(createIncomeUseCase.execute(params), createdIncome)
    }

    fun deleteIncome(id: String) {
        val params = AreaMeasurementUseCase2.Params(id)
        subscribe(deleteIncomeUseCase.execute(params), deleteResult)
    }

    fun editIncome(income: IncomeDetailUi) {
        val params = IncomeDetailUseCase.Params(income.toIncomeDetail())
        subscribe(editIncomeUseCase.execute(params), editedIncome)
    }

    /**
     * this observable will return true when the user can add areas
     */
    fun checkAddAreaPermission() {
        val observable = getLoginUseCase.execute(NoParams())
            .map {
                // True only when the login's acl list contains this exact string.
                it.acl.contains("AM_AREA_ADD")
            }
        subscribe(observable, canAddArea)
    }

    fun loadArea(id: String) {
        // the area is loaded only once
        if (area.value != null) {
            return
        }
        val observable1 =
            getAreaDetail.execute(GetAreaDetail.Params(id))
                .map { it.toUiModel() }
        // combineLatest emits only after both the area and the unit list have emitted, and emits
        // again when either emits later, so areaUnit is set again each time.
        val observable = Observable.combineLatest(observable1, getAreaUnitsUseCase.execute(NoParams()),
            BiFunction { s, u ->
                s.areaUnit = u.firstOrNull() { it.code == s.unit }
                // Returns the same model it changed, not a copy.
                s
            })
        subscribe(observable, area)
    }

    /**
     * load the currency of the logged in user
     */
    fun loadCurrency() {
        // The currency may be null, which is why the Resource has a nullable type.
        val observable = getLoginUseCase.execute(NoParams()).map { it.currency }
        subscribe(observable, currency)
    }

    /**
     * load date format from settings
     */
    fun loadDateFormat() {
        val observable = getUserSettingsUseCase.execute(NoParams()).map { it.javaDateFormat }
        subscribe(observable, javaDateFormat)
    }

    /**
     * Load fleet list
     */
    fun loadFleetList() {

        val observable = getFleetListUseCase.execute(NoParams()).map { list -> list.map { it.toUiModel() } }
        subscribe(observable, fleetList)
    }

    /**
     * Load the daily incomes of the draft's area and equipment and add work types to them
     */
    fun loadIncomes() {
        // Formats the draft date as a zero-padded year-month-day string in the default time zone;
        // this throws if there is no draft or the draft has no date.
        val date =
            SimpleDateFormat("yyyy-MM-dd").format(incomeDraft?.value?.date!!.toDate())
        val observable = Observable.combineLatest(
            getDailyIncomeByAreaIdUseCase.execute(
                AreaIncomeDetailsUseCase.Params(
                    incomeDraft.value!!.areaId,
                    date
                )
            ),
            getWorkTypes.execute(NoParams())
        ) { s, w ->
            val equipment = (incomeDraft.value as IncomeDetailUi).equipment!!
            val area = (incomeDraft.value as IncomeDetailUi).area!!

            // Keeps only incomes whose equipmentId equals the draft equipment's unitId; each one's
            // work type is found by code, or is null when no code matches.
            s.filter { it.equipmentId == equipment.unitId }
                .map { incomeDetail ->
                    incomeDetail.toUiModel(
                        area,
                        equipment,
                        w.firstOrNull { it.code == incomeDetail.workTypeCode })
                }.map {
                    it.apply {
                        // Incomes that are loaded are marked SAVED, which sets them apart from a
                        // new draft in the NONE state.
                        editingState = IncomeStatus.SAVED
                    }
                }
        }
        subscribe(observable, incomes)
    }

    fun loadWorkTypes() {
        val observable = getWorkTypes.execute(NoParams())
        subscribe(observable, workTypes)
    }
}
