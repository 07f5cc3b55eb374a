/*
 * Loads one activity by its id: it fetches an access token first, then passes the token and the id
 * to getWamActivity on WorkRepository.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class GetWamActivity @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val areaMeasurementRepository: WorkRepository
) :
    UseCaseBase<GetWamActivity.Params, WamActivity>(schedulerProvider) {

    /**
     * flatMap starts one activity request for each token emitted. If getting the token fails, the
     * error is passed on and getWamActivity is never called.
     */
    override fun buildUseCaseObservable(params: Params): Observable<WamActivity> =
        authRepository.getAccessToken2()
            .flatMap { token ->
                areaMeasurementRepository.getWamActivity(
                    accessToken = token,
                    activityId = params.id
                )
            }

    /**
     * id is passed through unchanged as activityId.
     */
    data class Params(val id: String) : UseCaseParams()
}
