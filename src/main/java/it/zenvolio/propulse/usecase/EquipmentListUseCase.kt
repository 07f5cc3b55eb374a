/*
 * Returns the equipment repository's selected equipment list as the use case result, with no
 * parameters and no token; each emission of getSelectedEquipment passes through unchanged.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import javax.inject.Inject
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.repository.EquipmentRepository

 open class EquipmentListUseCase @Inject constructor(
        private val _SchedulerProvider: SchedulerProvider,
        private val reportRepository: EquipmentRepository) :  UseCaseBase<NoParams, List<EquipmentInfo>>(_SchedulerProvider) {

    override fun buildUseCaseObservable(params: NoParams): Observable<List<EquipmentInfo>> =  reportRepository.getSelectedEquipment()
}
