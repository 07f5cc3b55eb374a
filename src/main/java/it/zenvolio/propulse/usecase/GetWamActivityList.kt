/*
 * Lists the WAM activities of one day: the access token is fetched first, then passed with
 * Params.day to getWamActivities, and the resulting list is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class GetWamActivityList @Inject constructor(private val schedulerProvider: SchedulerProvider,
							  private val authRepository: UserRepository,
							  val areaMeasurementRepository: WorkRepository):
	UseCaseBase<GetWamActivityList.Params, List<WamActivity>>(schedulerProvider) {

	override fun buildUseCaseObservable(params: Params) =
		authRepository.getAccessToken2().flatMap {
			areaMeasurementRepository.getWamActivities(it, params.day)
		}

	/**
	 * day goes to the repository as a plain String.
	 */
	data class Params(val day: String): UseCaseParams()
}
