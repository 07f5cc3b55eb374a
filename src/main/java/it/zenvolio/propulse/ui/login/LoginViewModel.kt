/*
 * Holds one Resource for each request and binds each use case's result to it through subscribe.
 * LoginActivity observes both and calls requestTranslation only after loginResult succeeds.
 */
package it.zenvolio.propulse.ui.login

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.Translation
import it.zenvolio.propulse.usecase.GetTranslationsUseCase
import it.zenvolio.propulse.usecase.LoginUseCase
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class LoginViewModel @Inject constructor(
        private val translationUseCase: GetTranslationsUseCase,
        private val loginUseCase: LoginUseCase
) : BaseViewModel() {

    val loginResult = Resource<Login>()
    val translationResult = Resource<Translation>()
    /**
     * Takes no input and publishes into translationResult; the activity calls it after login
     * succeeds.
     */
    fun requestTranslation() {
        subscribe(translationUseCase.execute(NoParams()), translationResult)
    }

    fun login(username: String, password: String) {
        val params = LoginUseCase.Params(username, password)
        subscribe(loginUseCase.execute(params), loginResult)
    }
}
