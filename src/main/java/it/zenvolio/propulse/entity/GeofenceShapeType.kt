/*
 * Two geofence shape kinds; each has a type string, and GeofenceShape uses POLYGON's as its
 * default polygon type.
 */
package it.zenvolio.propulse.entity

enum class GeofenceShapeType(val type: String): java.io.Serializable {
    CIRCLE("Circle"),
    POLYGON("Polygon")
}
