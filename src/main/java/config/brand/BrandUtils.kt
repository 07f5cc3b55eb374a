package config.brand

/**
 * Answers which features the brand of this build has.
 */
object BrandUtils {

    /**
     * Only KIS has an entry. Any other current brand gets an empty set, so isEnabled is false for
     * every key.
     */
    private val features = mapOf(
        Feature.KIS to setOf(Feature.DEFAULT, Feature.AREA_EDIT, Feature.SUMMARY_TABS, Feature.FORGOT_PASSWORD,
            Feature.AREA_SHAPE_VALIDATION)
    )

    /**
     * This matches on the key string, and an unknown key gives false. Example: in this KIS build,
     * isEnabled("area_edit") is true and isEnabled("analytics") is false.
     */
    fun isEnabled(key: String): Boolean =
        features[Feature.current()].orEmpty().any { it.key == key }
}
