package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class HasAreaMeasurements @Inject constructor(
    schedulerProvider: SchedulerProvider,
    private val areaMeasurementRepository: WorkRepository
): UseCaseBase<NoParams, Boolean>(schedulerProvider) {

    override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> {

        // Despite the class name, this returns the edit-area info flag from the work
        // repository.
        return areaMeasurementRepository.canShowEditAreaInfo()
    }

}
