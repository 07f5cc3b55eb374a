package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Takes no params; the activities legend flag comes straight from the repository, with no access
 * token fetched first.
 */
class AreaMeasurementUseCase @Inject constructor(schedulerProvider: SchedulerProvider,
                             private val areaMeasurementRepository: WorkRepository) :
        UseCaseBase<NoParams, Boolean>(schedulerProvider) {

    /**
     * No auth step here, unlike the other use cases that fetch a token first.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> = areaMeasurementRepository.canShowActivitiesLegend()
}
