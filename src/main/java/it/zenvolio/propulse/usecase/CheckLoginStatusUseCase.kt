/*
 * Takes no parameters and returns the user repository's clearSession stream directly, as the
 * Boolean result the base class declares.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class CheckLoginStatusUseCase @Inject constructor(private val _SchedulerProvider: SchedulerProvider,
                                   private val authRepository: UserRepository) : UseCaseBase<NoParams, Boolean>(_SchedulerProvider) {

  override fun buildUseCaseObservable(params: NoParams) = authRepository.clearSession()
}
