/*
 * Bundles a GeofenceDetail with its notification groups and assigned equipment lists into one
 * immutable data value.
 */
package it.zenvolio.propulse.ui.creategeofencename

import it.zenvolio.propulse.entity.AssignedEquipment
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.NotificationGroup

data class GeofenceNameModel(
    val detail: GeofenceDetail,
    val notificationGroups: List<NotificationGroup>,
    val assignedEquipments: List<AssignedEquipment>
)
