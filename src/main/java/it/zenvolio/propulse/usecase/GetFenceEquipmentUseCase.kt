/*
 * Lists the equipment assigned to a single geofence by fetching an access token and then querying
 * GeofenceRepository with it.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetFenceEquipmentUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val geofenceRepository: GeofenceRepository
) : UseCaseBase<GetFenceEquipmentUseCase.Params, List<AssignedEquipment>>(schedulerProvider) {

    /**
     * The repository takes a list of fence ids, so the one id is wrapped in a one-element list.
     * For example, fenceId "7" becomes listOf("7").
     */
    override fun buildUseCaseObservable(params: Params): Observable<List<AssignedEquipment>> {
        return authRepository.getAccessToken2()
            .flatMap { token -> geofenceRepository.getAssignedEquipment(listOf(params.fenceId), token) }
    }

    data class Params(val fenceId: String) : UseCaseParams()
}
