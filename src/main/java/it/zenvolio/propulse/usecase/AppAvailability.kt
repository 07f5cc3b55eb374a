package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.HomeRepository
import javax.inject.Inject

/**
 * Use case that reports the stored map-permission-requested flag as a Boolean.
 */
open class AppAvailability @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val appRepository: HomeRepository
) : UseCaseBase<AppAvailability.Params, Boolean>(schedulerProvider) {

    /**
     * Params is ignored; the result is just the repository's map-permission-requested flag.
     */
    override fun buildUseCaseObservable(params: Params): Observable<Boolean> =
        appRepository.isMapPermissionRequested()

    class Params
}
