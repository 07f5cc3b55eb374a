/*
 * Stores the chosen HomePage through HomeRepository and emits the page the repository returns.
 * Unlike the token-based use cases, no access token is fetched.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.repository.HomeRepository
import javax.inject.Inject

open class SaveHomePageUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val appRepository: HomeRepository
) : UseCaseBase<SaveHomePageUseCase.Params, HomePage>(schedulerProvider) {

    /**
     * The repository's observable is returned directly, so its result and errors reach the caller
     * unchanged.
     */
    override fun buildUseCaseObservable(params: Params): Observable<HomePage> {
        return appRepository.setHomePage(params.page)
    }

    data class Params(val page: HomePage) : UseCaseParams()
}
