/*
 * Converts between map LatLng and GeofenceLatLng by copying latitude and longitude.
 */
package it.zenvolio.propulse.extensions

import com.google.android.gms.maps.model.LatLng
import it.zenvolio.propulse.entity.GeofenceLatLng

fun LatLng.toGeofenceLatLng() = GeofenceLatLng(
    latitude,
    longitude
)

fun GeofenceLatLng.toLatLng() = LatLng(
    latitude,
    longitude
)
