/*
 * Holds a geofence shape while it is edited and turns it into the GeofenceShape entity; points go
 * into the mutable polygon list in place, and isFinished is carried but not read here.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.GeofenceLatLng
import it.zenvolio.propulse.entity.GeofencePolygon
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.entity.GeofenceShapeType
import it.zenvolio.propulse.entity.Geometry

import java.io.Serializable

data class EditableGeofenceShape(
    val shapeType: GeofenceShapeType,
    var circleRadius: Double = 10.0,
    var circleLongitude: Double = 0.0,
    var circleLatitude: Double = 0.0,
    val polygon: MutableList<GeofenceLatLng> = mutableListOf(),
    var isFinished: Boolean = false
) : Serializable {
    /**
     * Polygon points become one ring of longitude-then-latitude pairs, written both as the
     * geometry and as the GeofencePolygon.
     */
    fun toGeofenceShape() = GeofenceShape(
        shapeType.name.toUpperCase(),
        circleRadius,
        Geometry(
            shapeType.type,
            listOf(polygon.map { listOf(it.longitude, it.latitude) })
        ),
        circleLongitude,
        circleLatitude,
        GeofencePolygon(
            shapeType.type,
            listOf(polygon.map { listOf(it.longitude, it.latitude) })
        )
    )
}
