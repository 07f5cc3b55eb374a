package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Use case that sets whether the edit-area info dialog may be shown.
 */
class SetAreaMeasurement @Inject constructor(
    schedulerProvider: SchedulerProvider,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<Boolean, Boolean>(schedulerProvider) {

    /**
     * The Boolean argument is the new flag, passed straight to setCanShowEditAreaInfo.
     */
    override fun buildUseCaseObservable(params: Boolean): Observable<Boolean> =
        areaMeasurementRepository.setCanShowEditAreaInfo(params)
}
