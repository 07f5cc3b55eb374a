package config.brand

/**
 * How the report and alarm screens behave per brand. BOMAG and BLEND_PLUS have the recent alarm
 * button and the full alarm rows (unread state with mark as read, priority, an empty received time
 * shown as " - "); BLEND_PLUS tints the report icons with its primary colour. KIS and the other
 * brands show plain alarm rows.
 */
private val alarmBrands = setOf(Feature.BOMAG, Feature.BLEND_PLUS)

fun isRecentAlarmEnabled(brand: Feature): Boolean = brand in alarmBrands

fun isUnreadEnabled(brand: Feature): Boolean = brand in alarmBrands

fun isPriorityEnabled(brand: Feature): Boolean = brand in alarmBrands

fun isReceivedTimeEnabled(brand: Feature): Boolean = brand in alarmBrands

/**
 * This has the same value as isReceivedTimeEnabled, so the " - " placeholder shows wherever the
 * received time is shown.
 */
fun showsEmptyReceivedTime(brand: Feature): Boolean = brand in alarmBrands

/**
 * This is true only for BLEND_PLUS.
 */
fun shouldApplyColorBox(brand: Feature): Boolean = brand == Feature.BLEND_PLUS
