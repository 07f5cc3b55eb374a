package config.brand

/**
 * What the map, fleet and geofence screens do per brand. BLEND_PLUS and BOMAG have the simple
 * geofence form; the other brands have the full one with equipment and notification groups.
 */
private val simpleGeofenceBrands = setOf(Feature.BLEND_PLUS, Feature.BOMAG)

/**
 * This is false for every brand, so the location permission is always requested.
 */
fun skipsLocationPermissionRequest(brand: Feature): Boolean = false

fun tintsMarkerIcons(brand: Feature): Boolean = brand == Feature.BLEND_PLUS

/**
 * This is true only for BLEND_PLUS.
 */
fun isActive(brand: Feature): Boolean = brand == Feature.BLEND_PLUS

fun Feature.hasAdvancedGeofenceForm(): Boolean = this !in simpleGeofenceBrands

/**
 * This is the exact complement of hasAdvancedGeofenceForm.
 */
fun Feature.hasSimpleGeofenceCreation(): Boolean = this in simpleGeofenceBrands

fun Feature.hasGeofenceEquipmentAssignment(): Boolean = this !in simpleGeofenceBrands

fun Feature.hasFleetReloadOnResume(): Boolean = this !in simpleGeofenceBrands

/**
 * Key of the server-side check of a drawn geofence shape.
 */
fun Feature.Companion.areaShapeValidation(): String = "area_shape_validation"
