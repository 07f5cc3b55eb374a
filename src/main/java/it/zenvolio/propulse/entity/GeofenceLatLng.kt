package it.zenvolio.propulse.entity

import java.io.Serializable

// Modelli per una geofence

data class GeofenceLatLng(
    val latitude: Double,
    val longitude: Double
) : Serializable
