package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Use case that sends a geofence shape to validateAreaShape, authenticated with a freshly fetched
 * access token.
 */
class CheckGeofenceShape @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<CheckGeofenceShape.Params, Boolean>(schedulerProvider) {

    /**
     * The validation waits for the token; if token retrieval fails, validateAreaShape is never called.
     */
    override fun buildUseCaseObservable(params: Params): Observable<Boolean> =
        authRepository.getAccessToken2().flatMap { token ->
            areaMeasurementRepository.validateAreaShape(
                shape = params.shape,
                accessToken = token
            )
        }

    data class Params(val shape: GeofenceShape) : UseCaseParams()
}
