/*
 * Sends an edited geofence to the geofence repository for update, after first obtaining an access
 * token, and emits the GeofenceDetail the repository returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GeofenceDetailUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val geofenceRepository: GeofenceRepository
) : UseCaseBase<GeofenceDetailUseCase.Params, GeofenceDetail>(schedulerProvider) {

    /**
     * The detail object goes first and the token second. The detail is passed as given, so any
     * field changes must be made before the params are built.
     */
    public override fun buildUseCaseObservable(params: Params): Observable<GeofenceDetail> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            geofenceRepository.updateGeofence(params.geofenceDetail, accessToken)
        }
    }

    data class Params(
        val geofenceDetail: GeofenceDetail
    ) : UseCaseParams()
}
