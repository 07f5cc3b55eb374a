package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class IsLoggedIn @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository): UseCaseBase<NoParams, Boolean>(schedulerProvider) {

    override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> {
        // Login state is read from the stored access token, not from a fetched login.
        return authRepository.checkAccessToken()
    }

}
