/*
 * Bundles a geofence's detail, the notification groups and the geofence's assigned equipment into
 * one GeofenceNameModel. It serves as the combineLatest combiner, so apply runs again whenever any
 * of the three sources emits.
 */
package it.zenvolio.propulse.ui.geofence

import io.reactivex.functions.Function3
import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.NotificationGroup
import it.zenvolio.propulse.ui.creategeofencename.GeofenceNameModel

object DetailsCombiner : Function3<GeofenceDetail,  List<NotificationGroup>, List<AssignedEquipment>, GeofenceNameModel> {
    override fun apply(geofenceDetails: GeofenceDetail, groupList: List<NotificationGroup>, equipment: List<AssignedEquipment>): GeofenceNameModel {
        return GeofenceNameModel(geofenceDetails,groupList,equipment)
    }

}
