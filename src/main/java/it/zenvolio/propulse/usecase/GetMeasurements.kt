/*
 * Gets the measurement list from UserRepository, which supplies both the access token and the
 * measurements; the token from getAccessToken2 is passed to getMeasurements.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Measurement
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetMeasurements @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository
) : UseCaseBase<NoParams, List<Measurement>>(schedulerProvider) {

    /**
     * NoParams carries no input, so the request depends only on the token.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<List<Measurement>> =
        authRepository.getAccessToken2().flatMap { token ->
            authRepository.getMeasurements(accessToken = token)
        }
}
