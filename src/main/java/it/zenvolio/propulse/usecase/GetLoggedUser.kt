/*
 * Emits the stored user only while that user is logged in; otherwise the stream fails with
 * UserNotLoggedException.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.entity.UserNotLoggedException
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetLoggedUser @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository
) :
    UseCaseBase<NoParams, User>(schedulerProvider) {

    /**
     * Each user emitted by getUser is checked with isLogged. Subscribers get logged-in users until
     * the first logged-out one, whose error ends the stream.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<User> =
        authRepository.getUser().flatMap { user: User ->
            if (user.isLogged()) {
                Observable.just(user)
            } else {
                Observable.error(UserNotLoggedException)
            }
        }
}
