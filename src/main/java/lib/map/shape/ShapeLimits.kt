package lib.map.shape

/**
 * The most points a drawn area or geofence shape may have.
 */
object ShapeLimits {

    const val MAX_GEOFENCE_POINTS = 100

    /**
     * Drawn areas and geofences share the same cap.
     */
    fun maxPoints(): Int = MAX_GEOFENCE_POINTS
}
