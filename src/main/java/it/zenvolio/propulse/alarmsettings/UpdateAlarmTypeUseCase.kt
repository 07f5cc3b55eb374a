/*
 * Updates which channels (web, push, mail) are enabled for one alarm type and emits the resulting
 * state. The user id and token are zipped first. One update request is then sent per pair, and its
 * result is emitted unchanged.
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

class UpdateAlarmTypeUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                             private val authRepository: UserRepository,
                             val notificationsRepository: NotificationRepository)
    : UseCaseBase<UpdateAlarmTypeUseCase.Params, NotificationsAlarmTypeState>(schedulerProvider) {


    /**
     * Each flag is sent as given; the repository call takes them in push, web, mail order, not in
     * the order declared here.
     */
    data class Params(val alarmType: String, val webEnabled: Boolean, val pushEnabled: Boolean, val mailEnabled: Boolean): UseCaseParams()

    override fun buildUseCaseObservable(params: Params): Observable<NotificationsAlarmTypeState> {
        /**
         * The update goes out only once both a user and a token have been emitted; the call passes
         * pushEnabled ahead of webEnabled, so reordering these positional Booleans changes which
         * flag fills which parameter.
         */
        return Observable.zip(authRepository.getUser(),
                authRepository.getAccessToken2(),
                UpdateAlarmTypeUserTokenZipper)
                .flatMap { notificationsRepository.updateAlarmTypeState(
                        it.first,
                        params.alarmType,
                        params.pushEnabled,
                        params.webEnabled,
                        params.mailEnabled,
                        it.second
                ) }
    }
}
