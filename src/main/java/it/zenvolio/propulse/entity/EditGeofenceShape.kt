/*
 * Wraps an optional EditGeometry, so a shape may carry no geometry.
 */
package it.zenvolio.propulse.entity

data class EditGeofenceShape (
    val shape: EditGeometry?
)
