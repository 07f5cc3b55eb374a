/*
 * Passes the access token to ApiService.getRecentAlarms and returns that stream wrapped in
 * executeOrRestore under the GET_RECENT_ALARM_LIST tag; the class keeps no state of its own.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.entity.RecentAlarm
import javax.inject.Inject

class RecentAlarmRepositoryImpl @Inject constructor(
  private val mRemoteDataSource: ApiService
) : BaseRepository(), RecentAlarmRepository {

  override fun getRecentAlarms(accessToken: String): Observable<List<RecentAlarm>> {
    return executeOrRestore(
      tag = "GET_RECENT_ALARM_LIST",
      upstream = mRemoteDataSource
        .getRecentAlarms(
          accessToken
        )
    )
  }
}
