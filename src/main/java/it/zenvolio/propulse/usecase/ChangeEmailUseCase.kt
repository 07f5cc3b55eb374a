/*
 * Sends a username and email to the user repository's forgotPassword call and returns its Boolean
 * stream as is, with no token step.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class ChangeEmailUseCase @Inject constructor(private val _SchedulerProvider: SchedulerProvider,
                              private val authRepository: UserRepository) :  UseCaseBase<ChangeEmailUseCase.Params, Boolean>(_SchedulerProvider) {

  override fun buildUseCaseObservable(params: Params): Observable<Boolean> {
    return authRepository.forgotPassword(params.username, params.email)
  }

  /**
   * The use case passes both values unchanged and does no checking of their content.
   */
  data class Params(val username: String,val  email: String) : UseCaseParams()
}
