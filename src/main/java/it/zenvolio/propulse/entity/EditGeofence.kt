/*
 * Mutable geofence edit data where every field but notification is nullable and notification
 * defaults to a new GeofenceNotification.
 */
package it.zenvolio.propulse.entity

data class EditGeofence (
    var fenceId: Int?,
    var shapeId: Int?,
    var alarmPriority: Int?,
    var name: String?,
    var inside: Boolean?,
    var outside: Boolean?,
    var isDefault: Boolean?,
    var companyId: String?,
    var shape: EditGeofenceShape?,
    var notification: GeofenceNotification = GeofenceNotification()
)
