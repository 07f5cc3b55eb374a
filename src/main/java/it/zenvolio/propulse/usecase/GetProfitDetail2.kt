/*
 * Fetches the profit detail for one day: an access token from the user repository is passed, token
 * first, with Params.day to the work repository, and the ProfitDetail it returns is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.ProfitDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class GetProfitDetail2 @Inject constructor(private val schedulerProvider: SchedulerProvider,
							private val authRepository: UserRepository,
							val areaMeasurementRepository: WorkRepository):
	UseCaseBase<GetProfitDetail2.Params, ProfitDetail>(schedulerProvider) {

	override fun buildUseCaseObservable(params: Params) =
		authRepository.getAccessToken2().flatMap {
			areaMeasurementRepository.getProfitDetail(it, params.day)
		}

	/**
	 * day is a String passed through unparsed.
	 */
	data class Params(val day: String) : UseCaseParams()
}
