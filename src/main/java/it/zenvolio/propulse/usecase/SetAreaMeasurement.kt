package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Use case that switches area-measurement tracking on or off.
 */
class SetAreaMeasurement @Inject constructor(
    schedulerProvider: SchedulerProvider,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<Boolean, Boolean>(schedulerProvider) {

    /**
     * The Boolean argument is the requested tracking state, passed straight to setTrackingEnabled.
     */
    override fun buildUseCaseObservable(params: Boolean): Observable<Boolean> =
        areaMeasurementRepository.setTrackingEnabled(params)
}
