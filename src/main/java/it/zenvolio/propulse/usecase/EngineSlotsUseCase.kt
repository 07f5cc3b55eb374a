/*
 * Loads engine slot data for one unit over a time range. The access token is fetched first, then
 * passed with the from and to values and the unit id to the equipment repository.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import javax.inject.Inject
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EngineSlot
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository

 open class EngineSlotsUseCase @Inject constructor(
        private val _SchedulerProvider: SchedulerProvider, private val authRepository: UserRepository,
        val reportRepository: EquipmentRepository) : UseCaseBase<EngineSlotsUseCase.Params, List<EngineSlot>>(_SchedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<List<EngineSlot>> =  authRepository.getAccessToken2().flatMap { reportRepository.getEngineReport(it, params.fromDate, params.toDate, params.unitId) }

     /**
      * fromDate and toDate are Long values forwarded unchanged; this class does not check that
      * fromDate is before toDate.
      */
     data class Params(val fromDate:Long, val toDate:Long, val unitId:String) : UseCaseParams()

}
