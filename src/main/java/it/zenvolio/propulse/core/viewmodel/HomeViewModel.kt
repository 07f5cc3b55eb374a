/*
 * Drives the home screen's page choice. The stored page and the login state are loaded into public
 * Resource holders through the inherited subscribe. A chosen page is posted to pageState at once
 * and then saved through a use case, and the save result goes to a private holder.
 */
package it.zenvolio.propulse.core.viewmodel

import androidx.lifecycle.MutableLiveData
import app.ui.resource.Resource
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.usecase.GetLogin2
import it.zenvolio.propulse.usecase.HomePageUseCase
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.SaveHomePageUseCase
import javax.inject.Inject

class HomeViewModel @Inject constructor(private val setSelectedPageUseCase: SaveHomePageUseCase,
                          private val isUserLoggedUseCase: GetLogin2,
                          private val getSelectedPageUseCase: HomePageUseCase)
    :BaseViewModel(){

    val pageState = MutableLiveData<HomePage>()

    /**
     * Private, so nothing outside this class can watch the save outcome.
     */
    private val homePageLoaderRelay = Resource<HomePage>()

    val homePageRelay = Resource<HomePage>()

    fun loadSelectedPage(){
        subscribe(getSelectedPageUseCase.execute(NoParams()), homePageRelay)
    }

    val loginRelay = Resource<Login>()

    fun checkUserLogged(){
        // Holds the login result; a caller must observe loginRelay to learn whether a user is
        // logged in.
        subscribe(isUserLoggedUseCase.execute(NoParams()), loginRelay)
    }

    fun selectPage(page: HomePage) {
        // postValue lets this run from any thread, and the page reaches pageState before the save
        // is even started.
        pageState.postValue(page)
        subscribe(setSelectedPageUseCase.execute(SaveHomePageUseCase.Params(page)), homePageLoaderRelay)
    }
}
