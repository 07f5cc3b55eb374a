/*
 * Loads the user context with two calls on the same user repository: getAccessToken2 supplies the
 * token, which is then flatMapped into getUserContext, whose UserContext is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.UserContext
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetUserContext @Inject constructor(private val schedulerProvider: SchedulerProvider,
						  val authRepository: UserRepository)
	: UseCaseBase<NoParams, UserContext>(schedulerProvider) {

	override fun buildUseCaseObservable(params: NoParams) =
		authRepository.getAccessToken2().flatMap {
			authRepository.getUserContext(it)
		}
}
