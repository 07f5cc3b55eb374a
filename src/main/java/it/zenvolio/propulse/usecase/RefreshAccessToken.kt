package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

/**
 * Stores the given token and emits a String from the repository. No token is fetched first.
 */
open class RefreshAccessToken @Inject constructor(private val schedulerProvider: SchedulerProvider,
							  private val authRepository: UserRepository) :
	UseCaseBase<RefreshAccessToken.Params, String>(schedulerProvider) {

	override fun buildUseCaseObservable(params: Params) =
		authRepository.saveToken(params.token!!)

	/**
	 * token is nullable, defaults to null and is a var, so it can be set after construction. It
	 * must be set before the use case runs.
	 */
	data class Params(var token: String? = null) : UseCaseParams()
}
