/*
 * Reports whether the current user's notification mode is the custom one.
 * AlarmCheckUserTokenZipper pairs the user's id with an access token. That pair drives a
 * notification-mode lookup. CustomAlarmTypeMapper then turns the returned mode string into a
 * Boolean.
 */
package it.zenvolio.propulse.alarmsettings

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class AlarmTypeCheckUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                            private val authRepository: UserRepository,
                            val notificationsRepository: NotificationRepository)
    : UseCaseBase<NoParams, Boolean>(schedulerProvider) {



    override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> {
        // zip waits for one item from each source and pairs the nth user with the nth token; an
        // error from either source ends the stream.
        return Observable.zip(authRepository.getUser(),
                authRepository.getAccessToken2(),
                AlarmCheckUserTokenZipper)
                .flatMap {
                    // One lookup runs for each zipped pair; first is the user id and second is the
                    // token, so swapping them sends the wrong values.
                    notificationsRepository.getNotificationMode(it.first,
                            it.second) }
                .map(CustomAlarmTypeMapper)
    }
}
