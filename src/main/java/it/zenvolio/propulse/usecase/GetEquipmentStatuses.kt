/*
 * Builds an equipment report for a time span. It gets an access token, then asks the equipment
 * repository for each equipment item paired with its statuses, where the status list in a pair may
 * be null.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetEquipmentStatuses @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val reportRepository: EquipmentRepository
) : UseCaseBase<GetEquipmentStatuses.Params, List<Pair<EquipmentInfo, List<EquipmentStatus>?>>>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<List<Pair<EquipmentInfo, List<EquipmentStatus>?>>> {

        return authRepository.getAccessToken2().flatMap {
            reportRepository.getEquipmentReport(it, params.fromDate, params.toDate)
        }
    }

    /**
     * Both bounds are Long values passed straight to getEquipmentReport after the token, with no
     * order or range check here.
     */
    data class Params(val fromDate: Long, val toDate: Long) : UseCaseParams()

}
