/*
 * Fetches the state of one alarm type for the current user. The user id and access token are
 * zipped into a Pair. That pair and the alarm type from Params are passed to the repository, and
 * its result is emitted unchanged.
 */
package it.zenvolio.propulse.alarmsettings

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.NotificationsAlarmTypeState
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.usecase.UseCaseParams
import javax.inject.Inject

class AlarmTypeStateUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                            private val authRepository: UserRepository,
                            val notificationsRepository: NotificationRepository)
    : UseCaseBase<AlarmTypeStateUseCase.Params, NotificationsAlarmTypeState>(schedulerProvider) {


    /**
     * The alarm type string is forwarded as given to the state lookup; nothing here checks it
     * against the known types.
     */
    data class Params(val alarmType: String): UseCaseParams()

    override fun buildUseCaseObservable(params: Params): Observable<NotificationsAlarmTypeState> {
        /**
         * The request starts only after both a user and a token have been emitted, and an error
         * from either source ends the stream before any lookup.
         */
        return Observable.zip(authRepository.getUser(),
                authRepository.getAccessToken2(),
                AlarmTypeStateUserTokenZipper)
                .flatMap { notificationsRepository.getAlarmTypeState(it.first,
                        params.alarmType,
                        it.second) }
    }
}
