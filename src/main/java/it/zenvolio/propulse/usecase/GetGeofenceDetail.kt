/*
 * Fetches one geofence's detail by id: an access token is fetched from the user repository before
 * the geofence repository is called, and the GeofenceDetail it returns is emitted.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetGeofenceDetail @Inject constructor(private val schedulerProvider: SchedulerProvider,
							 private val authRepository: UserRepository,
							 val geofenceRepository: GeofenceRepository):
	UseCaseBase<GetGeofenceDetail.Params, GeofenceDetail>(schedulerProvider) {

	override fun buildUseCaseObservable(params: Params) =
		authRepository.getAccessToken2().flatMap {
			// This repository takes the id first and the token second.
			geofenceRepository.getGeofenceDetail(params.id, it)
		}

	data class Params(val id: String): UseCaseParams()
}
