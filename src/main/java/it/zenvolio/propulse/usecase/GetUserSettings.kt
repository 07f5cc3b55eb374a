/*
 * Derives the user's settings from the stored login; GetAreaUnit reads unit preferences from this
 * stream.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import io.reactivex.functions.Function
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.UserSettings
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class GetUserSettings @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository) : UseCaseBase<NoParams, UserSettings>(schedulerProvider) {

    private object UserSettingsMapper : Function<Login, UserSettings> {
        override fun apply(login: Login): UserSettings {
            // A login with no userSetting yields a default UserSettings, so downstream code such
            // as the AREA lookup always gets an object to search.
            return login.userSetting ?: UserSettings()
        }
    }

    override fun buildUseCaseObservable(params: NoParams): Observable<UserSettings> {
        return authRepository.getLogin2().map(UserSettingsMapper)
    }

}
