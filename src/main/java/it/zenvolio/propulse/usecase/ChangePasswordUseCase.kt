/*
 * Changes the account password by first obtaining an access token from UserRepository and then
 * passing it to the repository's change call; flatMap starts the change only once a token is
 * emitted, and a token error ends the stream without calling it.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class ChangePasswordUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    val authRepository: UserRepository
) : UseCaseBase<ChangePasswordUseCase.Params, Any>(schedulerProvider) {


    override fun buildUseCaseObservable(params: Params): Observable<Any> {

        return authRepository.getAccessToken2().flatMap { token ->
            authRepository.changePassword(
                token,
                params.newPassword,
                params.oldPassword
            )
        }

    }

    /**
     * Build Params with the new password first, because both values are strings and are passed in
     * this order to changePassword.
     */
    data class Params(val newPassword: String, val oldPassword: String) :
        UseCaseParams()
}
