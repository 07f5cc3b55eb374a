package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.RecentAlarm
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

/**
 * Marks one recent alarm as read and emits the Boolean the repository returns for that request.
 */
class RecentAlarmUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider, private val authRepository: UserRepository, val reportRepository: EquipmentRepository) : UseCaseBase<RecentAlarmUseCase.Params, Boolean>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<Boolean> {
        // Every token emitted by getAccessToken2 starts its own mark-as-read request, so a source
        // that emits twice sends two requests.
        return authRepository.getAccessToken2().flatMap { reportRepository.markRecentAlarmAsRead(it, params.recentAlarm) }
    }

    data class Params(val recentAlarm: RecentAlarm): UseCaseParams()
}
