package config.brand

/**
 * Which optional screens a brand shows. Every brand has the machine parameters, history and fuel
 * consumption reports; area measurement and the daily tab (farm work and income, with Thai rai/ngan
 * area units) belong to KIS and PROPULSE.
 */
private val areaAndDailyBrands = setOf(Feature.KIS, Feature.PROPULSE)

/**
 * This is true for every brand; the argument is not read.
 */
fun isMachineEnabled(brand: Feature): Boolean = true

fun isHistoryEnabled(brand: Feature): Boolean = true

fun isFuelConsumptionEnabled(brand: Feature): Boolean = true

/**
 * The six area and daily predicates share one set, so adding a brand to it turns on all six at
 * once.
 */
fun isAreaMeasurementEnabled(brand: Feature): Boolean = brand in areaAndDailyBrands

fun isAreaMeasurementButtonEnabled(brand: Feature): Boolean = brand in areaAndDailyBrands

fun isMeasureButtonInEquipmentDetailEnabled(brand: Feature): Boolean = brand in areaAndDailyBrands

fun isDailyEnabled(brand: Feature): Boolean = brand in areaAndDailyBrands

fun isDailyButtonEnabled(brand: Feature): Boolean = brand in areaAndDailyBrands
