/*
 * Marks one alarm as read for a given unit. It requests an access token first and passes it, with
 * both ids, to the equipment repository, then emits the repository's Boolean result.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class AlarmReportUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val reportRepository: EquipmentRepository

) : UseCaseBase<AlarmReportUseCase.Params, Boolean>(schedulerProvider) {

    /**
     * The alarm is marked only after the token request emits; a token failure reaches the
     * subscriber as an error.
     */
    public override fun buildUseCaseObservable(params: Params): Observable<Boolean> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            reportRepository.markAlarmAsRead(accessToken, params.alarmId, params.unitId)
        }
    }

    data class Params(
        val alarmId: String,
        val unitId: String
    ) : UseCaseParams()

}
