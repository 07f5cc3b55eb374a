/*
 * Logs a user in by passing username and password straight to the user repository and returning
 * its Login stream; no access token is fetched first.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class LoginUseCase @Inject constructor(private val _SchedulerProvider: SchedulerProvider,
                   private val _AuthRepository: UserRepository) : UseCaseBase<LoginUseCase.Params, Login>(_SchedulerProvider) {

  override fun buildUseCaseObservable(params: Params): Observable<Login> {
    return _AuthRepository.login(params.username, params.password)
  }

  /**
   * Equality and hashing come from the data class, so two Params with the same credentials compare
   * equal.
   */
  data class Params(val username:String, val password:String) : UseCaseParams()


}
