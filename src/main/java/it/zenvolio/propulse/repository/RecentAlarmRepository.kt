/*
 * Fetches the list of recent alarms using an access token supplied by the caller.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.entity.RecentAlarm

interface RecentAlarmRepository {
  fun getRecentAlarms(accessToken: String):
      Observable<List<RecentAlarm>>
}
