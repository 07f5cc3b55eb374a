/*
 * Loads the working areas of activities for one month: an access token is fetched first, then
 * passed with Params.month to the work repository, whose ActivityWorkingAreas result is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.ActivityWorkingAreas
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class GetActivityWorkingAreas @Inject constructor(private val schedulerProvider: SchedulerProvider,
								   private val authRepository: UserRepository,
								   val areaMeasurementRepository: WorkRepository):
	UseCaseBase<GetActivityWorkingAreas.Params, ActivityWorkingAreas>(schedulerProvider) {

	override fun buildUseCaseObservable(params: Params) =
		authRepository.getAccessToken2().flatMap {
			areaMeasurementRepository.getActivityWorkingAreas(it, params.month)
		}

	/**
	 * month is a String handed to the repository unchanged, with no format check here.
	 */
	data class Params(val month: String) : UseCaseParams()
}
