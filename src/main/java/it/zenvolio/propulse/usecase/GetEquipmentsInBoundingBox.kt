/*
 * Fetches the equipment list for a map area at a given zoom level by chaining an access-token
 * request into the equipment repository query.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.Equipment
import it.zenvolio.propulse.repository.EquipmentRepository2
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetEquipmentsInBoundingBox @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val equipmentsRepository: EquipmentRepository2
) : UseCaseBase<GetEquipmentsInBoundingBox.Params, List<Equipment>>(schedulerProvider) {

    /**
     * getEquipments runs only after a token is emitted, once for each token emitted. If
     * getAccessToken2 fails, the error reaches the subscriber and the equipment query is never
     * made.
     */
    override fun buildUseCaseObservable(params: Params): Observable<List<Equipment>> =
        authRepository.getAccessToken2().flatMap { token ->
            equipmentsRepository
                .getEquipments(authToken = token, boundingBox = params.boundingBox, zoomLevel = params.zoom)
        }

    data class Params(val boundingBox: BoundingBox, val zoom: Int) : UseCaseParams()
}
