/*
 * Loads the money calendar for one month by obtaining an access token and handing it, with the
 * month string, to the work repository.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.MoneyCalendar
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class MoneyCalendarUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val areaMeasurementRepository: WorkRepository
) : UseCaseBase<MoneyCalendarUseCase.Params, MoneyCalendar>(schedulerProvider) {

    /**
     * This uses the same token-then-fetch chain as the schedule calendar use case, but calls
     * getMoneyCalendar; the month format is not checked here.
     */
    public override fun buildUseCaseObservable(params: Params): Observable<MoneyCalendar> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            areaMeasurementRepository.getMoneyCalendar(accessToken, params.month)
        }
    }

    data class Params(
        val month: String
    ) : UseCaseParams()
}
