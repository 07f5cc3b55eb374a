/*
 * Loads one page of the unit list for an alarm type and unit name. The user id and access token
 * are zipped into a Pair. That pair, the Params values and the repository's fixed page size drive
 * the page request. The response then goes through overrideIfCustomized, which leaves it
 * unchanged.
 */
package it.zenvolio.propulse.alarmsettings

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import it.zenvolio.propulse.entity.NotificationsUnitListResponse
import it.zenvolio.propulse.repository.NotificationRepository
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.usecase.UseCaseParams
import javax.inject.Inject

class UnitListUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                      private val authRepository: UserRepository,
                      val notificationsRepository: NotificationRepository)
    : UseCaseBase<UnitListUseCase.Params, NotificationsUnitListResponse>(schedulerProvider) {

    companion object

    /**
     * page is passed to the repository as given, with no range check here; the page size comes
     * from NotificationRepository.pageSize, not from Params.
     */
    data class Params(val alarmType: String, val unitName: String, val page: Int): UseCaseParams()

    /**
     * Returns UnitListTransformer, which maps each response to itself, so compose adds no change
     * to the stream.
     */
    private fun overrideIfCustomized(): ObservableTransformer<NotificationsUnitListResponse, NotificationsUnitListResponse> =
            UnitListTransformer

    override fun buildUseCaseObservable(params: Params): Observable<NotificationsUnitListResponse> {
        return Observable.zip(authRepository.getUser(),
                authRepository.getAccessToken2(),
                UnitListUserTokenZipper)
                .flatMap {
                    // The positional order is user id, alarm type, unit name, page, page size,
                    // token; the user id and token come from the zipped pair.
                    notificationsRepository.getNotificationsUnitListResponse(
                            it.first,
                            params.alarmType,
                            params.unitName,
                            params.page,
                            NotificationRepository.pageSize,
                            it.second)
                }
                .compose(overrideIfCustomized())
    }

}
