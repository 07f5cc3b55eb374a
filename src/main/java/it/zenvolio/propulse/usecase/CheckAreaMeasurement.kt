package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * Takes no params and emits the Boolean that the repository's canShowWamActivitiesLegend returns.
 */
class CheckAreaMeasurement @Inject constructor(schedulerProvider: SchedulerProvider,
                                private val areaMeasurementRepository: WorkRepository)
	: UseCaseBase<NoParams, Boolean>(schedulerProvider) {

    /**
     * Nothing is asked of UserRepository, so this runs without an access token.
     */
    override fun buildUseCaseObservable(params: NoParams) = areaMeasurementRepository.canShowWamActivitiesLegend()
}
