/*
 * Forwards notification settings reads and writes to ApiService, each wrapped in BaseRepository's
 * executeOrRestore with its own tag. Settings exist at three levels: the overall mode per user,
 * the state of an alarm type across the email, web and push channels, and per-unit channel flags.
 * Every argument, including the access token, passes through unchanged, and the class keeps no
 * state.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.NotificationsAlarmType
import it.zenvolio.propulse.entity.NotificationsAlarmTypeState
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.entity.NotificationsUnitList
import it.zenvolio.propulse.entity.NotificationsUnitListResponse
import javax.inject.Inject

class NotificationsRepositoryImpl @Inject constructor(
  private val mRemoteDataSource: ApiService
) : BaseRepository(), NotificationRepository {

  override fun getAlarmTypeState(
    userId: String,
    alarmId: String,
    accessToken: String
  ): Observable<NotificationsAlarmTypeState> {
    return executeOrRestore(
      tag = "GET_NOTIFICATIONS_ALARM_TYPE_STATE",
      upstream = mRemoteDataSource
        .getAlarmTypeState(
          userId,
          alarmId,
          accessToken
        )
    )
  }

  /**
   * Although it is named get, this sends one of three update calls, chosen by the channel type.
   * Each call carries the same alarmType, enabled flag and unitIds list, and the caller receives
   * the endpoint's NotificationsUnitList.
   */
  override fun getNotificationsUnitList(
    type: NotificationType,
    userId: String,
    alarmType: String,
    enabled: Boolean,
    unitIds: List<String>,
    accessToken: String
  ): Observable<NotificationsUnitList> {

    fun fetchUnitsByType(): Observable<NotificationsUnitList> {
      // This when is an expression with no else branch, so it must cover every NotificationType,
      // and adding a type stops compilation until a branch is added here. For example, MAIL goes
      // to updateEmailNotificationUnits.
      return when (type) {
        NotificationType.WEB -> {
          mRemoteDataSource
            .updateWebNotificationUnits(
              userId,
              alarmType,
              enabled,
              unitIds,
              accessToken
            )
        }
        NotificationType.PUSH -> {
          mRemoteDataSource.updatePushNotificationUnits(
            userId,
            alarmType,
            enabled,
            unitIds,
            accessToken
          )
        }
        NotificationType.MAIL -> {
          mRemoteDataSource.updateEmailNotificationUnits(
            userId,
            alarmType,
            enabled,
            unitIds,
            accessToken
          )
        }
      }
    }

    // fetchUnitsByType runs while the upstream argument is being built, so the endpoint is chosen
    // before executeOrRestore receives it.
    return executeOrRestore(
      tag = "SET_NOTIFICATIONS_UNIT_FOR",
      upstream = fetchUnitsByType()
    )
  }

  /**
   * Sets all three channel flags for a single unit in one request, sending the unit as both an id
   * and a name.
   */
  override fun updateNotificationsUnit(
    userId: String,
    alarmType: String,
    emailOn: Boolean,
    webOn: Boolean,
    pushOn: Boolean,
    unitId: String,
    unitName: String,
    accessToken: String
  ): Observable<NotificationsUnit> {
    return executeOrRestore(
      tag = "SET_NOTIFICATIONS_UNIT",
      upstream = mRemoteDataSource
        .updateNotificationsUnit(
          userId,
          alarmType,
          emailOn,
          webOn,
          pushOn,
          unitId,
          unitName,
          accessToken
        )
    )
  }

  /**
   * Takes the same three channel flags as updateNotificationsUnit, but applies them to the alarm
   * type as a whole, with no unit.
   */
  override fun updateAlarmTypeState(
    userId: String,
    alarmType: String,
    emailOn: Boolean,
    webOn: Boolean,
    pushOn: Boolean,
    accessToken: String
  ): Observable<NotificationsAlarmTypeState> {
    return executeOrRestore(
      tag = "SET_NOTIFICATIONS_ALARM_TYPE_STATE",
      upstream = mRemoteDataSource
        .updateAlarmTypeState(
          userId,
          alarmType,
          emailOn,
          webOn,
          pushOn,
          accessToken
        )
    )
  }

  /**
   * Reads the alarm-type list through the getAlarmTypeSettings endpoint.
   */
  override fun getNotificationsAlarmTypes(
    accessToken: String
  ): Observable<List<NotificationsAlarmType>> {
    return executeOrRestore(
      tag = "GET_NOTIFICATIONS_ALARM_TYPE",
      upstream = mRemoteDataSource.getAlarmTypeSettings(
        accessToken
      )
    )
  }

  /**
   * page and pageSize reach getNotificationUnitsPaged unchanged, and unitName is sent alongside
   * them.
   */
  override fun getNotificationsUnitListResponse(
    userId: String,
    alarmType: String,
    unitName: String,
    page: Int,
    pageSize: Int,
    accessToken: String
  ): Observable<NotificationsUnitListResponse> {
    return executeOrRestore(
      tag = "GET_NOTIFICATIONS_FILTERED",
      upstream = mRemoteDataSource
        .getNotificationUnitsPaged(
          userId,
          alarmType,
          unitName,
          page,
          pageSize,
          accessToken
        )
    )
  }

  /**
   * The mode is a String, not a Boolean, in both directions, so callers send and read the
   * backend's own text form.
   */
  override fun updateNotificationMode(
    userId: String,
    notificationsEnabled: String,
    accessToken: String
  ): Observable<String> {
    return executeOrRestore(
      tag = "SET_NOTIFICATIONS_STATE",
      upstream = mRemoteDataSource
        .updateNotificationMode(
          userId,
          notificationsEnabled,
          accessToken
        )
    )
  }

  override fun getNotificationMode(
    userId: String,
    accessToken: String
  ): Observable<String> {
    return executeOrRestore(
      tag = "GET_NOTIFICATIONS_STATE",
      upstream = mRemoteDataSource
        .getNotificationMode(
          userId,
          accessToken
        )
    )
  }
}
