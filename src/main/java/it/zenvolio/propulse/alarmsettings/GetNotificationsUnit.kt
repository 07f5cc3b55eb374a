/*
 * Updates the notification settings of one unit for a given alarm type. UnitUserIdCombiner zips
 * the current user and the access token into a (userId, token) pair. That pair is flatMapped into
 * the repository update, so the update runs once per zipped pair and never runs if either source
 * emits nothing.
 */
package it.zenvolio.propulse.alarmsettings

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.usecase.UseCaseParams
import javax.inject.Inject

open class GetNotificationsUnit @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val notificationsRepository: NotificationRepository
):UseCaseBase<GetNotificationsUnit.Params, NotificationsUnit>(schedulerProvider) {


    override fun buildUseCaseObservable(params: Params): Observable<NotificationsUnit> {
        return Observable.zip(authRepository.getUser(),
            authRepository.getAccessToken2(),
            UnitUserIdCombiner).flatMap {
            // The repository takes the flags in mail, push, web order and unitId before unitName,
            // which differs from the order declared in Params. These positional booleans are easy
            // to swap here.
            notificationsRepository.updateNotificationsUnit(it.first, params.alarmType, params.mailEnabled,
                params.pushEnabled, params.webEnabled, params.unitId, params.unitName,it.second)
        }
    }

    data class Params(
        val alarmType : String,
        val webEnabled:Boolean,
        val pushEnabled:Boolean,
        val mailEnabled:Boolean,
        val unitName:String,
        val unitId:String
    ):UseCaseParams()
}
