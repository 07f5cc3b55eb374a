/*
 * Pairs the geofence update result with the equipment assignment result in one EditGeofenceModel,
 * serving as the combineLatest combiner for the edit flow.
 */
package it.zenvolio.propulse.ui.geofence

import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.EditGeofence
import it.zenvolio.propulse.ui.creategeofencename.EditGeofenceModel

object EditAssignCombiner : BiFunction<EditGeofence,  Assignment, EditGeofenceModel> {
    override fun apply(editResponse : EditGeofence, assign : Assignment): EditGeofenceModel {
        return EditGeofenceModel(editResponse,assign)
    }

}
