/*
 * Saves the given UserContext through the user repository and emits the Boolean that
 * saveUserContext returns; unlike the token-based use cases here, no access token is requested
 * first.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.UserContext
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class CheckUserContextUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                private val authRepository: UserRepository)
  : UseCaseBase<CheckUserContextUseCase.Params, Boolean>(schedulerProvider) {



  data class Params(
      val userContext: UserContext) : UseCaseParams()

  override fun buildUseCaseObservable(params: Params): Observable<Boolean> {

    /**
     * The Boolean is passed on as the repository emits it, with no mapping here.
     */
    return authRepository.saveUserContext(params.userContext)
  }
}
