/*
 * Fetches the fleet list from FleetRepository, first obtaining the access token the repository
 * call takes, and emits the list it returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Fleet
import it.zenvolio.propulse.repository.FleetRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetFleetListUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val fleetRepository: FleetRepository
) : UseCaseBase<NoParams, List<Fleet>>(schedulerProvider) {

    /**
     * flatMap runs getFleetList once for each token emitted. If the token call fails, the list
     * call is never made.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<List<Fleet>> {
        return authRepository.getAccessToken2().flatMap { token -> fleetRepository.getFleetList(token) }
    }
}
