/*
 * Fetches the details of a single piece of equipment by id. It chains an access-token request into
 * a call on EquipmentRepository2, not on the repository type that the alarm and calendar use cases
 * use.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.repository.EquipmentRepository2
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class EquipmentInfoUseCase2 @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val equipmentsRepository: EquipmentRepository2

) : UseCaseBase<EquipmentInfoUseCase2.Params, EquipmentInfo>(schedulerProvider) {

    public override fun buildUseCaseObservable(params: EquipmentInfoUseCase2.Params): Observable<EquipmentInfo> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            equipmentsRepository.getEquipmentInfo(accessToken, params.equipmentId)
        }
    }

    /**
     * Only the id is needed, because the token is obtained on each execution.
     */
    data class Params(val equipmentId: String) : UseCaseParams()

}
