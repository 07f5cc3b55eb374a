/*
 * Emits the stored login, read straight from the user repository without an access token; an
 * invalid login becomes a UserNotLoggedException error, so callers handle the logged-out case on
 * the error path instead of checking isValid themselves.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserNotLoggedException
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetLogin2 @Inject constructor(private val schedulerProvider: SchedulerProvider,
					 private val authRepository: UserRepository) : UseCaseBase<NoParams, Login>(schedulerProvider) {

	// Passes the stored login on only while it is still valid
	override fun buildUseCaseObservable(params: NoParams) =
		authRepository.getLogin2().flatMap { login ->
			if (login.isValid) Observable.just(login)
			else Observable.error<Login>(UserNotLoggedException)
		}
}
