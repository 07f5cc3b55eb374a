/*
 * Lists the available languages. The access token and the language list both come from the same
 * user repository, chained with flatMap.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Language
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class LanguageListUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    val authRepository: UserRepository
) : UseCaseBase<NoParams, List<Language>>(schedulerProvider) {

    /**
     * No input is used, so callers pass a NoParams instance.
     */
    public override fun buildUseCaseObservable(params: NoParams): Observable<List<Language>> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            authRepository.getLanguages(accessToken)
        }
    }
}
