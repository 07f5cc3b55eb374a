/*
 * Loads the initial map bounding box: an access token is requested first, and each emitted token
 * is flat-mapped into the equipment repository's bounding-box request.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.repository.EquipmentRepository2
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class BoundingBoxUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                private val authRepository: UserRepository,
                                val equipmentsRepository: EquipmentRepository2) : 
    UseCaseBase<NoParams, BoundingBox>(schedulerProvider){


    /**
     * NoParams is ignored; the token is the only input the request receives.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<BoundingBox>  {
        return authRepository.getAccessToken2().flatMap {
            equipmentsRepository.getInitialBoundingBox(it)
        }
    }

}
