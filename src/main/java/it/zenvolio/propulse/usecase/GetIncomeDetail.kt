/*
 * Sends an IncomeDetail to the work repository's addIncome once an access token is available, and
 * emits the IncomeDetail that call returns; the scheduler provider goes only to the base class and
 * is not kept as a field.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.IncomeDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class GetIncomeDetail @Inject constructor(schedulerProvider: SchedulerProvider,
						   private val authRepository: UserRepository,
						   private val areaMeasurementRepository: WorkRepository):
	UseCaseBase<GetIncomeDetail.Params, IncomeDetail>(schedulerProvider){

	override fun buildUseCaseObservable(params: Params) =
		authRepository.getAccessToken2().flatMap {
			// The income detail comes first and the token second.
			areaMeasurementRepository.addIncome(params.incomeDetail, it)
		}

	data class Params(val incomeDetail: IncomeDetail) : UseCaseParams()
}
