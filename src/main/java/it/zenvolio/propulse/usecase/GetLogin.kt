/*
 * Emits the stored login from the user repository as a nullable Login.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetLogin @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository) : UseCaseBase<NoParams, Login?>(schedulerProvider) {

    override fun buildUseCaseObservable(params: NoParams): Observable<Login?> {
        // The identity map leaves each value unchanged and lets the result be typed as
        // Observable<Login?>.
        return authRepository.getLogin2().map { it }
    }

}
