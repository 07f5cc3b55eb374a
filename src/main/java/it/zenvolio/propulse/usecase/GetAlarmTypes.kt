/*
 * Fetches the alarm types for the signed-in user by first getting an access token from the user
 * repository and then handing it to the equipment repository's alarm-type query.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetAlarmTypes @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val reportRepository: EquipmentRepository
) : UseCaseBase<NoParams, List<AlarmType>>(schedulerProvider) {

    override fun buildUseCaseObservable(params: NoParams): Observable<List<AlarmType>> {

        // If the token stream errors, getAlarmTypes is never called and the error goes to the
        // subscriber.
        return authRepository.getAccessToken2().flatMap {
            reportRepository.getAlarmTypes(it)
        }
    }

}
