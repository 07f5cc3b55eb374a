/*
 * Sends an edited IncomeDetail to the work repository's updateIncome once an access token has been
 * obtained, then emits the IncomeDetail that the call returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.IncomeDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Updates an income entry through the work repository, keyed by the entry's own id.
 */
class IncomeDetailUseCase @Inject constructor(schedulerProvider: SchedulerProvider, private val authRepository: UserRepository, private val areaMeasurementRepository: WorkRepository) : UseCaseBase<IncomeDetailUseCase.Params, IncomeDetail>(schedulerProvider) {

  data class Params(val incomeDetail: IncomeDetail) : UseCaseParams()

  override fun buildUseCaseObservable(params: IncomeDetailUseCase.Params): Observable<IncomeDetail> {

    return authRepository.getAccessToken2().flatMap { accessToken ->
      areaMeasurementRepository.updateIncome(
          params.incomeDetail.id!!, params.incomeDetail, accessToken)
    }
  }
}
