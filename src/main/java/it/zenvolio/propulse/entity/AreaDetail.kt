/*
 * Mutable area record with name, note, size in a unit, an optional geofence shape, a lock flag and
 * an id that may be null.
 */
package it.zenvolio.propulse.entity

data class AreaDetail(
    var id: String? = null,
    var name: String,
    var note: String,
    var size: Double = 0.0,
    var unit: String,
    var shape: GeofenceShape? = null,
    val isLocked: Boolean = false
)
