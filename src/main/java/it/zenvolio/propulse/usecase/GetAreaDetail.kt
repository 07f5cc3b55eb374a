/*
 * Loads the detail of one area: it gets an access token, then asks the work repository for the
 * area with the given id, emitting an AreaDetail that may be null.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.repository.WorkRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetAreaDetail @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<GetAreaDetail.Params, AreaDetail?>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<AreaDetail?> {

        return authRepository.getAccessToken2().flatMap{
            areaMeasurementRepository.getArea(params.id, it)
        }

    }

    /**
     * Holds the id of the area to load, which is passed unchanged to getArea along with the token.
     */
    data class Params(val id: String) : UseCaseParams()

}
