package it.zenvolio.propulse.alarmsettings

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.usecase.UseCaseParams
import javax.inject.Inject

/**
 * Sets the user's notification mode and emits true only when the returned type is "CUSTOM".
 */
class EnableAlarmTypeUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                             private val authRepository: UserRepository,
                             val notificationsRepository: NotificationRepository)
    : UseCaseBase<EnableAlarmTypeUseCase.Params, Boolean>(schedulerProvider) {


    /**
     * enabled is a String, not a Boolean, and it is forwarded to the repository unchanged.
     */
    data class Params(val enabled: String): UseCaseParams()

    override fun buildUseCaseObservable(params: Params): Observable<Boolean> {
        /**
         * The mode is sent only after both a user and a token are available.
         */
        return Observable.zip(authRepository.getUser(),
                authRepository.getAccessToken2(),
                EnableUserTokenZipper)
                .flatMap { notificationsRepository.updateNotificationMode(
                        it.first,
                        params.enabled,
                        it.second) }
                .map(CustomTypeResultMapper)
    }
}
