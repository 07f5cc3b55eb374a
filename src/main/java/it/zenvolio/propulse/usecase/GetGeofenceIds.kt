/*
 * Stores the given geofence ids as the selected set through the geofence repository and emits what
 * that call returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.GeofenceRepository
import javax.inject.Inject

class GetGeofenceIds @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val geofenceRepository: GeofenceRepository
) : UseCaseBase<GetGeofenceIds.Params, List<String>?>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<List<String>?> {
        // The stored ids are typed nullable, so subscribers must handle a null list.
        return geofenceRepository.setSelectedGeofenceIds(params.ids).map { it }
    }

    /**
     * The id list is handed over unchanged, so an empty list is stored as is.
     */
    data class Params(val ids: List<String>) : UseCaseParams()

}
