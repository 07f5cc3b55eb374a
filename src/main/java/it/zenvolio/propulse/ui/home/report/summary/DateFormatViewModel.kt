/*
 * Reads the user settings on each loadDateFormat call and exposes only their Java date-format
 * pattern through dateFormat. The settings stream is mapped by a stateless mapper, then passed
 * with the private relay to the inherited subscribe, so callers observe dateFormat after calling
 * loadDateFormat.
 */
package it.zenvolio.propulse.ui.home.report.summary

import app.ui.resource.Resource
import io.reactivex.functions.Function
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class DateFormatViewModel @Inject constructor(getUserSettingsUseCase: GetUserSettings) : BaseViewModel() {
    private val userSettingsUseCase = getUserSettingsUseCase
    private val dateFormatRelay = Resource<String>()

    fun loadDateFormat() {
        subscribe(
            userSettingsUseCase.execute(NoParams())
                .map(UserSettingsDateFormatMapper),
            dateFormatRelay
        )
    }

    val dateFormat: Resource<String>
        get() = dateFormatRelay

    /**
     * A stateless singleton, so every load reuses the same mapper instance.
     */
    private object UserSettingsDateFormatMapper : Function<UserSettings, String> {
        override fun apply(userSettings: UserSettings): String {
            return userSettings.javaDateFormat
        }
    }
}
