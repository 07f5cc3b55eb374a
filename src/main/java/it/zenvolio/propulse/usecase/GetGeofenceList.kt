/*
 * Emits the geofence list: it takes no params, so each run just fetches an access token and passes
 * it alone to the geofence repository's getGeofences.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.Geofence
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetGeofenceList @Inject constructor(private val schedulerProvider: SchedulerProvider,
						   private val authRepository: UserRepository,
						   val geofenceRepository: GeofenceRepository):
	UseCaseBase<NoParams, List<Geofence>>(schedulerProvider) {

	override fun buildUseCaseObservable(params: NoParams) =
		authRepository.getAccessToken2().flatMap {
			// An error from the token lookup ends the stream before this call is made.
			geofenceRepository.getGeofences(it)
		}
}
