/*
 * Wraps a single work-repository setter as a use case that takes an untyped parameter.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Sets whether the activities legend dialog may be shown. No access token is requested.
 */
class AreaMeasurementToggleUseCase @Inject constructor(
    schedulerProvider: SchedulerProvider,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<Any, Boolean>(schedulerProvider) {

    /**
     * The parameter must be a Boolean; any other value throws ClassCastException here, before the
     * repository is reached.
     */
    public override fun buildUseCaseObservable(o: Any): Observable<Boolean> {
        return setEnabled(o as Boolean)
    }

    /**
     * Callers can use this directly; it returns the repository's observable unchanged.
     */
    fun setEnabled(enabled: Boolean): Observable<Boolean> {
        return areaMeasurementRepository.setCanShowActivitiesLegend(enabled)
    }
}
