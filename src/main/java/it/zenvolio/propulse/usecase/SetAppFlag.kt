/*
 * Writes one Boolean flag through the home repository and emits the repository's Boolean result
 * for that write.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.HomeRepository
import javax.inject.Inject

class SetAppFlag @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val appRepository: HomeRepository) : UseCaseBase<SetAppFlag.Params, Boolean>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<Boolean> {
        // The flag is stored as the map-permission-requested state.
        return appRepository.setMapPermissionRequested(params.requested)
    }

    /**
     * Holds the value to store; both true and false are passed through unchanged.
     */
    data class Params(val requested: Boolean)

}
