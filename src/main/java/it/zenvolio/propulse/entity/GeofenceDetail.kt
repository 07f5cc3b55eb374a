/*
 * Mutable geofence record; only name, fenceId and shape must be given.
 */
package it.zenvolio.propulse.entity

data class GeofenceDetail(
    var name: String,
    var fenceId: String,
    var inside: Boolean = false,
    var outside: Boolean = false,
    var isDefault: Boolean = false,
    var companyId: String = "",
    var shape: GeofenceShape,
    var notification: GeofenceNotification = GeofenceNotification(),
    var alarmPriority: Int = 1
)
