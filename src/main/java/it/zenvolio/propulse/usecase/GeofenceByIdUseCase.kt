/*
 * Removes the geofence with the given id: an access token is obtained first, then the removal
 * request is sent with it and its Boolean result is emitted for each token.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GeofenceByIdUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                  private val authRepository: UserRepository,
                                  val geofenceRepository: GeofenceRepository) :
        UseCaseBase<GeofenceByIdUseCase.Params, Boolean>(schedulerProvider){


    override fun buildUseCaseObservable(params: Params): Observable<Boolean>  {
        return authRepository.getAccessToken2().flatMap {
            geofenceRepository.removeGeofence(params.id, it)
        }
    }

    /**
     * The id is passed to removeGeofence unchanged.
     */
    data class Params(val id: String) : UseCaseParams()
}
