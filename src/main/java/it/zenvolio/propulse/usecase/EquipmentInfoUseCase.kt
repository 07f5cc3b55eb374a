/*
 * Loads equipment info for one fleet by chaining the access token request into the equipment
 * repository call; the list may hold null items and reaches subscribers unchanged.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.repository.EquipmentRepository2
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class EquipmentInfoUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                  private val authRepository: UserRepository,
                                  val equipmentsRepository: EquipmentRepository2) :
        UseCaseBase<EquipmentInfoUseCase.Params, List<EquipmentInfo?>>(schedulerProvider){


    override fun buildUseCaseObservable(params: Params): Observable<List<EquipmentInfo?>>  {
        return authRepository.getAccessToken2().flatMap {
            // The token comes first here and the fleet id second, unlike the area and geofence
            // requests, which take the token last.
            equipmentsRepository.getEquipmentInfoByFleet(it, params.fleetId)
        }
    }

    data class Params(val fleetId: String) : UseCaseParams()
}
