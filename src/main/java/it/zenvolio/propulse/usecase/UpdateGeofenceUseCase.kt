/*
 * Applies changes to a geofence by fetching an access token and then calling
 * GeofenceRepository.editGeofence. It emits the EditGeofence result the repository returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EditGeofence
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class UpdateGeofenceUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val geofenceRepository: GeofenceRepository
) : UseCaseBase<UpdateGeofenceUseCase.Params, EditGeofence>(schedulerProvider) {

    /**
     * The fence to edit is identified by geofenceDetail.fenceId, and the detail is sent as the
     * edit body with the token passed last.
     */
    override fun buildUseCaseObservable(params: Params): Observable<EditGeofence> {
        return authRepository.getAccessToken2()
            .flatMap { token -> geofenceRepository.editGeofence(params.geofenceDetail.fenceId,  params.geofenceDetail, token) }
    }

    data class Params(val id: String, val geofenceDetail: GeofenceDetail) : UseCaseParams()
}
