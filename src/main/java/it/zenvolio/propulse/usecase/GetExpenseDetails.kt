/*
 * Loads the expense report for one day: it requests an access token first, then passes the token
 * and the day to getExpenseReport.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.ReportExpenseDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class GetExpenseDetails @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<GetExpenseDetails.Params, ReportExpenseDetail>(schedulerProvider) {

    /**
     * If getting the token fails, the stream ends before the report is requested.
     */
    override fun buildUseCaseObservable(params: Params): Observable<ReportExpenseDetail> =
        authRepository.getAccessToken2().flatMap { token ->
            areaMeasurementRepository.getExpenseReport(
                accessToken = token,
                day = params.day
            )
        }

    /**
     * day is a String passed to getExpenseReport unchanged; it is not parsed or checked here.
     */
    data class Params(val day: String) : UseCaseParams()
}
