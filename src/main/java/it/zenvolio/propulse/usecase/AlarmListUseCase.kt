/*
 * Fetches alarms for a time range, a set of units and a set of alarm types. It first obtains an
 * access token from the user repository, then runs the equipment repository query with it, and
 * subscribers receive the resulting alarm list.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Alarm
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class AlarmListUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val reportRepository: EquipmentRepository

) : UseCaseBase<AlarmListUseCase.Params, List<Alarm>>(schedulerProvider) {

    /**
     * flatMap chains the two calls, so an error from the token request ends the stream before any
     * alarm query is made.
     */
    public override fun buildUseCaseObservable(params: Params): Observable<List<Alarm>> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            reportRepository.getAlarmList(
                accessToken, params.fromDate, params.toDate, params.unitIds, params.alarmTypes
            )
        }
    }

    data class Params(
        val fromDate: Long,
        val toDate: Long,
        val unitIds: MutableList<String>,
        val alarmTypes: MutableList<String>
    ) : UseCaseParams()

}
