/*
 * Lists notification groups: an access token from the user repository is passed to the geofence
 * repository's getNotificationGroups, and that list is emitted unchanged; the use case takes no
 * parameters.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.NotificationGroup
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetNotificationGroupsUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                   private val authRepository: UserRepository,
                                   val createGeofenceRepository: GeofenceRepository)
  : UseCaseBase<NoParams, List<NotificationGroup>>(schedulerProvider) {

  override fun buildUseCaseObservable(params: NoParams): Observable<List<NotificationGroup>> {
    // The groups request starts only after the token observable emits; a token error skips it.
    return authRepository.getAccessToken2().flatMap { accessToken ->
      createGeofenceRepository.getNotificationGroups(accessToken)
    }
  }
}
