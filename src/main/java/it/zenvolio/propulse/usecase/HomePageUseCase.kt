/*
 * Exposes the home page as an observable taken straight from the home repository, with no
 * parameters and no access token fetched; the scheduler provider is only handed to the base class.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.repository.HomeRepository
import javax.inject.Inject

open class HomePageUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                               private val appRepository: HomeRepository) : UseCaseBase<NoParams, HomePage>(schedulerProvider){

    override fun buildUseCaseObservable(params: NoParams): Observable<HomePage> = appRepository.observeHomePage()
}
