/*
 * Loads the translation data from HomeRepository, using an access token obtained first from
 * UserRepository, and emits the Translation it returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Translation
import it.zenvolio.propulse.repository.HomeRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetTranslationsUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val appRepository: HomeRepository
) : UseCaseBase<NoParams, Translation>(schedulerProvider) {

    /**
     * The token step runs before getTranslations on every subscription, and an error in it reaches
     * the subscriber directly.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<Translation> {
        return authRepository.getAccessToken2().flatMap { token -> appRepository.getTranslations(token) }
    }

}
