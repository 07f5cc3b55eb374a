/*
 * Loads the income report for a single day. The token from the user repository comes first, and
 * flatMap hands it to the work repository's getIncomeReport as the first argument, with the day
 * second.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.ReportIncomeDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class IncomeDetailUseCase2 @Inject constructor(private val _SchedulerProvider: SchedulerProvider,
                                private val authRepository: UserRepository,
                                val areaMeasurementRepository: WorkRepository) :  UseCaseBase<IncomeDetailUseCase2.Params, ReportIncomeDetail>(_SchedulerProvider) {

  override fun buildUseCaseObservable(params: Params): Observable<ReportIncomeDetail> =authRepository.getAccessToken2().flatMap { areaMeasurementRepository.getIncomeReport(it,params.day) }

  /**
   * day is a String passed through as is, so its format must match what getIncomeReport expects;
   * if the token stream completes without emitting, no report request is made.
   */
  data class Params(val day:String) : UseCaseParams()
}
