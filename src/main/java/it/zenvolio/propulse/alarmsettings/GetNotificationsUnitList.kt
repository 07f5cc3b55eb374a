/*
 * Fetches the notification settings of a set of units for one alarm type and notification type.
 * UserIdCombiner zips the user and the access token into a (userId, token) pair, which is then
 * flatMapped into the repository query. No query runs unless both sources emit.
 */
package it.zenvolio.propulse.alarmsettings

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.NotificationsUnitList
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.usecase.UseCaseParams
import javax.inject.Inject

open class GetNotificationsUnitList @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val notificationsRepository: NotificationRepository
):UseCaseBase<GetNotificationsUnitList.Params, NotificationsUnitList>(schedulerProvider) {


    override fun buildUseCaseObservable(params: Params): Observable<NotificationsUnitList> {
        return Observable.zip(authRepository.getUser(),
            authRepository.getAccessToken2(),
            UserIdCombiner).flatMap {
            // it.first is the user id and it.second is the access token, as built by
            // UserIdCombiner, and the token is passed last.
            notificationsRepository.getNotificationsUnitList(params.type, it.first,params.alarmType,params.enabled,params.unitIds,it.second)
        }
    }
    data class Params(val alarmType: String, val type: NotificationType, val enabled: Boolean, val unitIds: List<String>):UseCaseParams()
}
