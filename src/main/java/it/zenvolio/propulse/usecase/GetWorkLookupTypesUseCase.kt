/*
 * Retrieves the work lookup types from WorkRepository once an access token is available, and emits
 * them as the list the repository returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class GetWorkLookupTypesUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val areaMeasurementRepository: WorkRepository
) : UseCaseBase<NoParams, List<WorkLookupType>>(schedulerProvider) {

    /**
     * Each emitted token is passed as the only argument to getLookupTypes. A failed token fetch
     * ends the stream before the lookup call is made.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<List<WorkLookupType>> {
        return authRepository.getAccessToken2().flatMap { token ->
            areaMeasurementRepository.getLookupTypes(
                token
            )
        }
    }

}
