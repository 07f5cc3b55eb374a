/*
 * Helpers on GeofenceLatLng lists that compute an area and build a polygon GeofenceShape.
 */
package it.zenvolio.propulse.core.model

import com.google.maps.android.SphericalUtil

import it.zenvolio.propulse.entity.GeofenceLatLng
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.entity.GeofenceShapeType
import it.zenvolio.propulse.entity.Geometry
import it.zenvolio.propulse.extensions.toLatLng

/**
 * SphericalUtil gives the area in square metres on a spherical Earth.
 */
fun List<GeofenceLatLng>.calculateArea() = map { it.toLatLng() }.let { SphericalUtil.computeArea(it) }

fun List<GeofenceLatLng>.toGeofenceShape(): GeofenceShape {
    val shapeType = GeofenceShapeType.POLYGON
    // Points form one ring of longitude-then-latitude pairs; other fields keep their defaults.
    return GeofenceShape(
        shapeType = shapeType.type.toUpperCase(),
        geometry = Geometry(shapeType.type, listOf(this.map { listOf(it.longitude, it.latitude) }))
    )
}
