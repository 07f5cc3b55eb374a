/*
 * Builds the working-areas report for a date by combining the activity's working areas, the
 * logged-in user and the list of area units. The combiner converts the working areas to a UI
 * model. It attaches the area unit whose code matches the user's area-unit label, ignoring case.
 * The result goes with the relay to the inherited subscribe and is exposed as workingAreas. Once
 * all three sources have emitted, combineLatest recomputes the model whenever any one of them
 * emits.
 */
package it.zenvolio.propulse.ui.home.report.summary

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.Function3
import it.zenvolio.propulse.core.model.WorkingAreasUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.ActivityWorkingAreas
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.usecase.GetActivityWorkingAreas
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.NoParams
import java.util.Locale
import javax.inject.Inject

class WorkingAreasViewModel @Inject constructor(
    getWorkingAreasUseCase: GetActivityWorkingAreas,
    getLoginUseCase: GetLogin,
    getAreaUnitsUseCase: GetAreaUnitsUseCase,
) : BaseViewModel() {
    private val workingAreasUseCase = getWorkingAreasUseCase
    private val loginUseCase = getLoginUseCase
    private val areaUnitsUseCase = getAreaUnitsUseCase
    private val workingAreasReportRelay = Resource<WorkingAreasUiModel>()
    fun loadWorkingAreas(date: String) {
        subscribe(
            Observable.combineLatest(
                workingAreasUseCase.buildUseCaseObservable(
                    GetActivityWorkingAreas.Params(date)
                ),
                loginUseCase.execute(NoParams()),
                areaUnitsUseCase.execute(NoParams()),
                WorkingAreaUnitCombiner
            ),
            workingAreasReportRelay
        )
    }

    val workingAreas: Resource<WorkingAreasUiModel>
        get() = workingAreasReportRelay

    /**
     * A stateless singleton shared by every load. It runs again on each combined emission.
     */
    private object WorkingAreaUnitCombiner :
        Function3<ActivityWorkingAreas, Login?, ArrayList<AreaUnit>, WorkingAreasUiModel> {
        override fun apply(
            activityWorkingAreas: ActivityWorkingAreas,
            user: Login,
            areaUnits: ArrayList<AreaUnit>
        ): WorkingAreasUiModel {
        // A missing setting or label leaves an empty label instead of failing.
        val muLabel = user.areaUnitSetting()?.muLabel.orEmpty()
        // Both sides are lowercased in the default locale, so the code KM matches the label km. If
        // several units match, the first in list order wins. If none match, the result is null.
        val areaUnit = areaUnits.firstOrNull {
            it.code.lowercase(Locale.getDefault()) == muLabel.lowercase(Locale.getDefault())
        }
        val uiModel = activityWorkingAreas.toUiModel()
        // areaUnit is assigned after conversion, so the model holds null when no unit matched.
        uiModel.areaUnit = areaUnit
            return uiModel
        }
    }
}
