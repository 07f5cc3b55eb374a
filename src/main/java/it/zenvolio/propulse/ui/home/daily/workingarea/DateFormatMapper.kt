/*
 * Extracts the Java date format pattern string from the user settings.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import it.zenvolio.propulse.entity.UserSettings

internal object DateFormatMapper {
    fun toDateFormat(userSettings: UserSettings): String = userSettings.javaDateFormat
}
