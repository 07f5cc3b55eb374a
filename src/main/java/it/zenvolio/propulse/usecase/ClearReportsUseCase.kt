/*
 * Clears the equipment selection kept by EquipmentRepository and signals completion with a single
 * true.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.EquipmentRepository
import javax.inject.Inject

open class ClearReportsUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val reportRepository: EquipmentRepository
) : UseCaseBase<NoParams, Boolean>(schedulerProvider) {

    /**
     * The clear runs when the observable is built, not when it is subscribed, and the true is
     * emitted whatever the clear did.
     */
    override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> {
        reportRepository.clearSelectedEquipment()
        return Observable.just(true)
    }
}
