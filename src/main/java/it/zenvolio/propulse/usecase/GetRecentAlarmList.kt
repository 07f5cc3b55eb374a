/*
 * Emits the list of recent alarms, fetched from the alarm repository with an access token that is
 * first obtained from the user repository; it takes no params.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.RecentAlarm
import it.zenvolio.propulse.repository.RecentAlarmRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetRecentAlarmList @Inject constructor(private val schedulerProvider: SchedulerProvider,
							  private val authRepository: UserRepository,
							  val recentMessageRepository: RecentAlarmRepository)
	: UseCaseBase<NoParams, List<RecentAlarm>>(schedulerProvider) {

	override fun buildUseCaseObservable(params: NoParams) =
		authRepository.getAccessToken2().flatMap {
			// Reached only after a token is emitted; a token error skips this call.
			recentMessageRepository.getRecentAlarms(it)
		}
}
