/*
 * Wraps an income deletion in the same token-then-request chain as the other use cases and emits
 * the work repository's Boolean result.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Deletes one income by id, using a freshly obtained access token.
 */
class AreaMeasurementUseCase2 @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val areaMeasurementRepository: WorkRepository

) : UseCaseBase<AreaMeasurementUseCase2.Params, Boolean>(schedulerProvider) {

    /**
     * deleteIncome takes the id before the token, which is the reverse of the token-first order
     * used by the other repository calls here.
     */
    public override fun buildUseCaseObservable(params: Params): Observable<Boolean> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            areaMeasurementRepository.deleteIncome(params.id, accessToken)
        }
    }

    data class Params(
        val id: String
    ) : UseCaseParams()

}
