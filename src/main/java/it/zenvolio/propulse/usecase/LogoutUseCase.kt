/*
 * Logs out using the current access token. The user repository supplies a token and then receives
 * it back in logout, so the same repository serves both steps of the chain.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class LogoutUseCase @Inject constructor(private val _SchedulerProvider: SchedulerProvider,
                         val authRepository: UserRepository) :  UseCaseBase<NoParams, Boolean>(_SchedulerProvider) {

  override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> =
    authRepository.getAccessToken2().flatMap { authRepository.logout(it) }


}
