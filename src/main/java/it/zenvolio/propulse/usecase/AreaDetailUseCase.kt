/*
 * Adds an area: an access token from the user repository is passed with the caller's AreaDetail to
 * the work repository's addArea, and whatever addArea returns is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class AreaDetailUseCase @Inject constructor(schedulerProvider: SchedulerProvider, private val authRepository: UserRepository, private val areaMeasurementRepository: WorkRepository) : UseCaseBase<AreaDetailUseCase.Params, AreaDetail>(schedulerProvider) {

  data class Params(val areaDetail: AreaDetail) : UseCaseParams()

  override fun buildUseCaseObservable(params: Params): Observable<AreaDetail> {

    /**
     * addArea runs once for each emitted token; if the token observable fails, addArea is skipped
     * and the error reaches the subscriber.
     */
    return authRepository.getAccessToken2().flatMap { accessToken ->
      areaMeasurementRepository.addArea(
          params.areaDetail, accessToken)
    }
  }
}
