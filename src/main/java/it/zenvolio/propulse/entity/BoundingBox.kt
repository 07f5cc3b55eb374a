/*
 * Holds a latitude/longitude box and gives two corners as [longitude, latitude] lists, clamped to
 * ±179.99 longitude and ±85 latitude.
 */
package it.zenvolio.propulse.entity

data class BoundingBox(
    val bb_lat_min: Double,
    val bb_lat_max: Double,
    val bb_lng_min: Double,
    val bb_lng_max: Double
) {

    val topLeftCorners: List<Double> get() {
        return mutableListOf<Double>().apply {
            // Longitude goes first, so a bb_lng_min of -200 gives -179.99 and a bb_lat_max of 90
            // gives 85.0.
            add(bb_lng_min.coerceAtLeast(-179.99))
            add(bb_lat_max.coerceAtMost(85.00))
        }
    }

    val bottomRightCorners: List<Double> get() {
        return mutableListOf<Double>().apply {
            add(bb_lng_max.coerceAtMost(179.99))
            add(bb_lat_min.coerceAtLeast(-85.00))
        }
    }
}
