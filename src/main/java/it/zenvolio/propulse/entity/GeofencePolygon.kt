/*
 * Holds a polygon as a type string plus three-level nested lists of coordinate numbers.
 */
package it.zenvolio.propulse.entity

data class GeofencePolygon(
    val type: String,
    val coordinates: List<List<List<Double>>>
): java.io.Serializable
