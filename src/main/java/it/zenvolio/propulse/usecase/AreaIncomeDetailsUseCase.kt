/*
 * Fetches income details for one area on one day. An access token is first obtained from the user
 * repository. flatMap then hands that token, together with the area id and day, to the work
 * repository, and that call's stream becomes the result.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.IncomeDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class AreaIncomeDetailsUseCase @Inject constructor(
        private val _SchedulerProvider: SchedulerProvider,
        private val authRepository: UserRepository,
        val areaMeasurementRepository : WorkRepository
) :  UseCaseBase<AreaIncomeDetailsUseCase.Params, List<IncomeDetail>>(_SchedulerProvider) {

  /**
   * Area id and day come before the token here, unlike in the other token-based calls.
   */
  override fun buildUseCaseObservable(params: Params): Observable<List<IncomeDetail>> =  authRepository.getAccessToken2().flatMap { areaMeasurementRepository.getIncomeDetails(params.areaId, params.day, it) }


  data class Params(val areaId :String, val day :String) : UseCaseParams()
}
