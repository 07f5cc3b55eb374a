/*
 * Stores whether the activities legend can be shown by passing a Boolean straight to the work
 * repository, with no access token step.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class AreaMeasurementToggleUseCase2 @Inject constructor(_SchedulerProvider: SchedulerProvider,
                                    private val areaMeasurementRepository : WorkRepository
) :  UseCaseBase<Any, Boolean>(_SchedulerProvider) {

  /**
   * params is typed Any, so callers must pass a Boolean; any other value makes the cast throw
   * ClassCastException before the repository is reached.
   */
  override fun buildUseCaseObservable(params: Any): Observable<Boolean> {
    return checkAreaMeasurement(params as Boolean )
  }


  fun checkAreaMeasurement(enabled: Boolean ) = areaMeasurementRepository.setCanShowWamActivitiesLegend(enabled)


}
