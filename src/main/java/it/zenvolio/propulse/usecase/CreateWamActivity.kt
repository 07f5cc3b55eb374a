/*
 * Creates a WAM activity: an access token from the user repository is flatMapped into the work
 * repository's createWamActivity, and the WamActivity that call returns is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class CreateWamActivity @Inject constructor(private val schedulerProvider: SchedulerProvider,
							 private val authRepository: UserRepository,
							 val areaMeasurementRepository: WorkRepository):
	UseCaseBase<CreateWamActivity.Params, WamActivity>(schedulerProvider) {

	override fun buildUseCaseObservable(params: Params) =
		authRepository.getAccessToken2().flatMap {
			// Runs once for each emitted token; if the token lookup fails, this call is skipped
			// and its error passes on.
			areaMeasurementRepository.createWamActivity(it, params.activity)
		}

	data class Params(val activity: WamActivity) : UseCaseParams()
}
