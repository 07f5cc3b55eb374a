package config.brand

/**
 * How the reports behave per brand. BOMAG and BLEND_PLUS, whose engine slots carry their own day
 * format, have the day-slot engine report (today first, summary and overview tabs) and the recent
 * alarm button on the report screens; the other brands, KIS included, pick a date range first and
 * see the overview only.
 */
private val slotBrands = setOf(Feature.BOMAG, Feature.BLEND_PLUS)

fun Feature.isBrandWithSlots(): Boolean = this in slotBrands

/**
 * isBrandWithSlots, isReportV2, hasRecentAlarm and isSupported all read this set, so they always
 * agree.
 */
fun Feature.isReportV2(): Boolean = this in slotBrands

fun Feature.hasRecentAlarm(): Boolean = this in slotBrands

fun isSupported(brand: Feature): Boolean = brand in slotBrands
