/*
 * Loads the schedule calendar of one month as a map keyed by string, after obtaining the access
 * token that the work repository call needs.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.ScheduleCalendar
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class AreaMeasurementMonthUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val areaMeasurementRepository: WorkRepository
) : UseCaseBase<AreaMeasurementMonthUseCase.Params, Map<String, ScheduleCalendar>>(schedulerProvider) {

    /**
     * The month string is passed through unchanged, so its format is whatever the work repository
     * expects; nothing here validates it.
     */
    public override fun buildUseCaseObservable(params: Params): Observable<Map<String, ScheduleCalendar>> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            areaMeasurementRepository.getScheduleCalendar(accessToken, params.month)
        }
    }

    data class Params(
        val month: String
    ) : UseCaseParams()
}
