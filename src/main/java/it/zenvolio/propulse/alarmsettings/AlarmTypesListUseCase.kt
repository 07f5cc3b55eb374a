/*
 * Loads the list of notification alarm types. It needs no user id, so only the access token is
 * fetched and handed straight to the repository.
 */
package it.zenvolio.propulse.alarmsettings

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class AlarmTypesListUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                            private val authRepository: UserRepository,
                            val notificationsRepository: NotificationRepository)
    : UseCaseBase<NoParams, List<NotificationsAlarmType>>(schedulerProvider) {


    override fun buildUseCaseObservable(params: NoParams): Observable<List<NotificationsAlarmType>> {
        return authRepository.getAccessToken2()
                .flatMap {
                    // Runs once for each emitted token, and every resulting list is passed
                    // downstream unchanged.
                    notificationsRepository.getNotificationsAlarmTypes(it)
                }
    }
}
