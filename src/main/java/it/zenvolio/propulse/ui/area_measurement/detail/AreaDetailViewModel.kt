/*
 * Loads one area's detail by id and pairs it with the list of area units, so the detail shown
 * carries a unit resolved from that list. The two sources are merged, and the resolved detail goes
 * into areaDetailState, which the view reads through getDetailState.
 */
package it.zenvolio.propulse.ui.area_measurement.detail

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.isThaiArea
import it.zenvolio.propulse.usecase.GetAreaDetail
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class AreaDetailViewModel @Inject constructor(
    private val getAreaDetail: GetAreaDetail,
    private val getAreaUnitsUseCase: GetAreaUnitsUseCase
) : BaseViewModel() {

    private val areaDetailState = Resource<AreaDetailUiModel>()

    fun getDetailState(): Resource<AreaDetailUiModel> = areaDetailState


    fun loadAreaDetail(id: String) {

        val areaSource = getAreaDetail
            .execute(GetAreaDetail.Params(id))
            .map { it.toUiModel() }


        val unitSource = getAreaUnitsUseCase.execute(NoParams())


        // This emits once both sources have emitted, and again whenever either one emits. The
        // combiner edits the detail in place, matching units on code == detail.unit. A Thai area
        // keeps its own areaUnit and takes only the matched label. Any other area gets the matched
        // unit itself, or null when no code matches.
        val detailObservable = Observable.combineLatest(
            areaSource, unitSource,
            BiFunction { detail: AreaDetailUiModel, units: ArrayList<AreaUnit> ->
                if (detail.areaUnit!!.isThaiArea()) {
                    // Match with set to translate data
                    detail.areaUnit!!.label = units.firstOrNull { it.code == detail.unit }!!.label

                } else detail.areaUnit = units.firstOrNull { it.code == detail.unit }

                detail
            }
        )

        subscribe(detailObservable, areaDetailState)

    }

}
