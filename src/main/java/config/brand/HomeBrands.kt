package config.brand

import app.flavor.LegalNotice
import it.zenvolio.propulse.ui.home.section.DailyType

/**
 * What the start, login and home screens show per brand. BOMAG and BLEND_PLUS have the recent
 * alarm tab and a simpler profile (no change password, no notification settings); PROPULSE, whose
 * primary colour is light, draws dark text and the dark logo on it. KIS has the profile options
 * and no alarm tab.
 */
private val alarmBrands = setOf(Feature.BOMAG, Feature.BLEND_PLUS)

/**
 * hasRecentAlarms and isAlarmEnabled read the same set, so they always agree.
 */
fun hasRecentAlarms(brand: Feature): Boolean = brand in alarmBrands

fun isAlarmEnabled(brand: Feature): Boolean = brand in alarmBrands

/**
 * This is the complement of the alarm set: it is false only for BOMAG and BLEND_PLUS.
 */
fun Feature.isChangePasswordEnabled(): Boolean = this !in alarmBrands

fun Feature.isMyNotificationsEnabled(): Boolean = this !in alarmBrands

fun needsDarkButtonText(brand: Feature): Boolean = brand == Feature.PROPULSE

fun needsDarkLogo(brand: Feature): Boolean = brand == Feature.PROPULSE

/**
 * This is every DailyType for every brand; the argument is not read.
 */
fun dailyTypesFor(brand: Feature): List<DailyType> = DailyType.values().toList()

/**
 * Where the legal-notice PDF is stored, and the authority of the FileProvider that shares it.
 */
object FileStorage {
    val location = Location

    object Location {
        fun directory() = LegalNotice.directory()

        fun fileName() = LegalNotice.fileName()

        /**
         * This must equal the authority of the FileProvider declared in the manifest, or
         * FileProvider.getUriForFile throws.
         */
        fun authority() = "com.topcontierra.kis.fileprovider"
    }
}
