/*
 * Fetches the list of available area units from WorkRepository after obtaining an access token,
 * and needs no input of its own.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import java.util.ArrayList
import javax.inject.Inject

class GetAreaUnitsUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val areaMeasurementRepository: WorkRepository
) : UseCaseBase<NoParams, ArrayList<AreaUnit>>(schedulerProvider) {

    /**
     * The ArrayList the repository emits is passed through unchanged. A token error ends the
     * stream before getAreaUnits is called.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<ArrayList<AreaUnit>> {
        return authRepository.getAccessToken2().flatMap { token -> areaMeasurementRepository.getAreaUnits(token) }
    }

}
