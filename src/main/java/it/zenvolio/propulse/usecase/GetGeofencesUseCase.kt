/*
 * Loads geofence details for a list of ids: one access token is obtained, and then one
 * getGeofenceDetail request per id reuses it, with the results gathered into one list.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.repository.GeofenceRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetGeofencesUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                          private val authRepository: UserRepository,
                          val geofenceRepository: GeofenceRepository)
  : UseCaseBase<GetGeofencesUseCase.Params, List<GeofenceDetail>>(schedulerProvider) {

  data class Params(
      val ids: List<String>) : UseCaseParams()

  override fun buildUseCaseObservable(params: Params): Observable<List<GeofenceDetail>> {
    return authRepository.getAccessToken2().flatMap { accessToken ->
      Observable.fromIterable(params.ids).flatMap { id ->
        geofenceRepository.getGeofenceDetail(id, accessToken)
      }.toList().toObservable()
    }
  }
}
