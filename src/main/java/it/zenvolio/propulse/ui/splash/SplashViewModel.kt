/*
 * Backs the splash screen by turning each startup step into a call that runs one use case and
 * publishes its outcome. Each load method passes the use case's execution to the base class's
 * subscribe together with the Resource that receives the result. The activity observes the public
 * Resources (config, login, translations, context) and decides the next call from them. The
 * private Resources receive results that are not exposed outside this class.
 */
package it.zenvolio.propulse.ui.splash

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.Config
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.Translation
import it.zenvolio.propulse.entity.UserContext
import it.zenvolio.propulse.usecase.CheckLoginStatusUseCase
import it.zenvolio.propulse.usecase.CheckUserContextUseCase
import it.zenvolio.propulse.usecase.GetConfigUseCase
import it.zenvolio.propulse.usecase.GetLogin2
import it.zenvolio.propulse.usecase.GetTranslationsUseCase
import it.zenvolio.propulse.usecase.GetUserContext
import it.zenvolio.propulse.usecase.IsLoggedIn
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.RefreshAccessToken
import it.zenvolio.propulse.usecase.SetAppFlag
import javax.inject.Inject

/**
 * @apiNote splash view model, manage splash screen logic.
 */
class SplashViewModel @Inject constructor(
    private var geofenceDetailListUseCase: CheckLoginStatusUseCase,
    private val translationUseCase: GetTranslationsUseCase,
    private val isUserLoggedUseCase: GetLogin2,
    private val getConfigUseCase: GetConfigUseCase,
    firebaseTokenUseCase: RefreshAccessToken,
    private val setMapPermissionRequestedUseCase: SetAppFlag,
    private val dynamicIconUseCase: IsLoggedIn,
    private val getContextUseCase: GetUserContext,
    private val updateContextUseCase: CheckUserContextUseCase
) :
    BaseViewModel() {
    /**
     * These results are kept private, so only code inside this class can read them.
     */
    private val geofencesResult = Resource<Boolean>()
    /**
     * These results are public because the splash activity observes them to drive navigation.
     */
    val loginResult = Resource<Login>()
    val translationResult = Resource<Translation>()
    val configResult = Resource<Config>()
    private val fireBaseToken = Resource<String>()
    private val iconResult = Resource<Boolean>()
    val contextResult = Resource<UserContext>()
    private val updateContextResult = Resource<Boolean>()

    /**
     * @apiNote load the geofences.
     */
    fun loadGeofences() = subscribe(geofenceDetailListUseCase.execute(NoParams()), geofencesResult)

    /**
     * @apiNote load the dynamic icon.
     */
    fun loadDynamicIcon() = subscribe(dynamicIconUseCase.execute(NoParams()), iconResult)


    /**
     * @apiNote load the config file.
     */
    fun loadConfig() = subscribe(getConfigUseCase.execute(NoParams()), configResult)

    /**
     * @apiNote load the current user context.
     */
    fun loadContext() = subscribe(getContextUseCase.execute(NoParams()), contextResult)

    /**
     * @apiNote load the login status.
     */
    fun checkLogin() = subscribe(isUserLoggedUseCase.execute(NoParams()), loginResult)

    /**
     * @apiNote load the translations.
     */
    fun loadTranslations() = subscribe(translationUseCase.execute(NoParams()), translationResult)

    /**
     * @apiNote sets if the map permission has been requested.
     */
    fun setMapPermissionRequested(requested: Boolean) {
        // No Resource is passed here, so the result of saving the flag is not published anywhere
        // the activity can observe.
        subscribe(setMapPermissionRequestedUseCase.execute(SetAppFlag.Params(requested)))
    }

    /**
     * @apiNote updates the user context.
     */
    fun updateContext(userContext: UserContext) = subscribe(updateContextUseCase.execute(CheckUserContextUseCase.Params(userContext)), updateContextResult)
}
