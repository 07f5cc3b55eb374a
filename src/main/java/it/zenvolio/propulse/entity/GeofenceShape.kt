/*
 * Describes a geofence shape, with optional circle fields, geometry and a polygon.
 */
package it.zenvolio.propulse.entity

data class GeofenceShape(
    var shapeType: String,
    var circleRadius: Double? = null,
    var geometry: Geometry?=null,
    var circleLongitude: Double? = null,
    var circleLatitude: Double? = null,
    var polygon: GeofencePolygon = GeofencePolygon(GeofenceShapeType.POLYGON.type, listOf(arrayListOf())),
): java.io.Serializable
