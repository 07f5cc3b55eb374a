/*
 * Sends a batch of equipment assignment requests: after getting an access token, it passes the
 * request list and the token to the geofence repository's assignEquipment call and emits the
 * Assignment it returns, which may be null.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.AssignmentRequest
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetAssignments @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val geofenceRepository: GeofenceRepository
) : UseCaseBase<GetAssignments.Params, Assignment?>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<Assignment?> {

        return authRepository.getAccessToken2().flatMap {
            geofenceRepository.assignEquipment(params.assignements, it)
        }
    }

    /**
     * The request list is not filtered or checked here; empty or repeated entries reach
     * assignEquipment unchanged.
     */
    data class Params(val assignements: List<AssignmentRequest>) : UseCaseParams()

}
