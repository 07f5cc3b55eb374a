/*
 * Edits an existing WAM activity: once an access token arrives, editWamActivity gets the token,
 * the id and the new activity, and the WamActivity it returns is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.WamActivity
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class UpdateWamActivity @Inject constructor(private val schedulerProvider: SchedulerProvider,
							 private val authRepository: UserRepository,
							 val areaMeasurementRepository: WorkRepository):
	UseCaseBase<UpdateWamActivity.Params, WamActivity>(schedulerProvider){

	override fun buildUseCaseObservable(params: Params) =
		authRepository.getAccessToken2().flatMap {
			areaMeasurementRepository.editWamActivity(it, params.id, params.activity)
		}

	/**
	 * activity is declared before id here, but the repository takes id before activity.
	 */
	data class Params(val activity: WamActivity, val id: String) : UseCaseParams()
}
