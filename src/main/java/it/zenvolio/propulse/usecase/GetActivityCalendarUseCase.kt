/*
 * Loads the activity calendar for one month by fetching an access token and then asking
 * WorkRepository for that month's calendar with it.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.ActivityCalendar
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class GetActivityCalendarUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val areaMeasurementRepository: WorkRepository
) : UseCaseBase<GetActivityCalendarUseCase.Params, ActivityCalendar>(schedulerProvider) {

    /**
     * Each token that getAccessToken2 emits triggers a separate getActivityCalendar request, and a
     * failure in the token step reaches the subscriber without any calendar request.
     */
    override fun buildUseCaseObservable(params: Params): Observable<ActivityCalendar> {
        return authRepository.getAccessToken2().flatMap { token ->
            areaMeasurementRepository.getActivityCalendar(
                token,
                params.month
            )
        }
    }

    /**
     * month is forwarded as the exact string given, with no parsing or checking here.
     */
    data class Params(val month: String) : UseCaseParams()
}
