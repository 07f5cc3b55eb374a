/*
 * Builds a history report for a time range. An access token is fetched, then passed with the from
 * and to values to the equipment repository. The result pairs a BoundingBox with the list of
 * HistoryItem entries, as the repository returns them.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import javax.inject.Inject
import io.reactivex.Observable
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.HistoryItem
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository

 open class ReportHistoryUseCase @Inject constructor(
        private val _SchedulerProvider: SchedulerProvider,
        private val authRepository: UserRepository,
        val reportRepository: EquipmentRepository) : UseCaseBase<ReportHistoryUseCase.Params, Pair<BoundingBox,List<HistoryItem>>>(_SchedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<Pair<BoundingBox,List<HistoryItem>>> =  authRepository.getAccessToken2().flatMap { reportRepository.getHistoryReport(it, params.fromDate, params.toDate) }

     /**
      * Only the two Long bounds are sent with the token; no unit id is part of this request.
      */
     data class Params(val fromDate:Long,val toDate:Long) : UseCaseParams()

}
