package it.zenvolio.propulse.ui.area_measurement.edit

import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.usecase.GetAreaDetail
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.UpdateAreaDetailUseCase
import javax.inject.Inject

class AreaEditViewModel @Inject constructor(
  private val getAreaDetailUseCase: GetAreaDetail,
  private val editAreaUseCase: UpdateAreaDetailUseCase,
  private val getAreaUnitsUseCase: GetAreaUnitsUseCase
) : BaseViewModel() {

  val editAreaResult = Resource<AreaDetailUiModel>()
  val areaUiState = Resource<AreaDetailUiModel>()
  val isLocked = Resource<Boolean>()

  fun loadAreaDetail(id: String) {
    subscribe(getAreaDetailObservable(id)
      , areaUiState)
  }

  /**
   * Reuses the full detail stream and keeps only the lock flag, so the unit list is also fetched
   * here.
   */
  fun checkLocked(id: String) {
    subscribe(getAreaDetailObservable(id)
      .map { it.isLocked }
      , isLocked)
  }

  /**
   * Combines the area with the unit list, so a new emission from either source re-emits the model.
   * areaUnit stays null when no unit code matches area.unit.
   */
  private fun getAreaDetailObservable(id: String) =
    Observable.combineLatest(
      getAreaDetailUseCase.execute(GetAreaDetail.Params(id)),
      getAreaUnitsUseCase.execute(NoParams()),
      BiFunction<AreaDetail?, ArrayList<AreaUnit>, AreaDetailUiModel> { area, units ->
        area!!.toUiModel().apply { areaUnit = units.find { it.code == area.unit } }
      }
    )

  /**
   * Emits the updated area without an areaUnit, unlike loadAreaDetail, because the unit lookup
   * is not applied here.
   */
  fun editArea(areaDetail: AreaDetail) {
    subscribe(editAreaUseCase.execute(UpdateAreaDetailUseCase.Params(areaDetail))
      .map { it.toUiModel() }
      , editAreaResult)
  }
}
