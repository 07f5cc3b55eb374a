package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import it.zenvolio.propulse.repository.GeofenceRepository
import javax.inject.Inject

open class GeofenceNamesUseCase @Inject constructor(
        private val _SchedulerProvider: SchedulerProvider,
        private val geofenceRepository: GeofenceRepository) :  UseCaseBase<NoParams, List<String>>(_SchedulerProvider) {

    /**
     * No token and no params; the result type comes from getSelectedGeofenceIds, which must return
     * the List<String> stream the base class declares.
     */
    override fun buildUseCaseObservable(params: NoParams) = geofenceRepository.getSelectedGeofenceIds()
}
