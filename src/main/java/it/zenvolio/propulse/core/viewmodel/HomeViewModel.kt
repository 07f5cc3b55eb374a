package it.zenvolio.propulse.core.viewmodel

import androidx.lifecycle.o
import app.ui.resource.Resource
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.usecase.GetLogin2
import it.zenvolio.propulse.usecase.HomePageUseCase
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.SaveHomePageUseCase

class HomeViewModel(private val setSelectedPageUseCase: SaveHomePageUseCase,
                          private val isUserLoggedUseCase: GetLogin2,
                          private val getSelectedPageUseCase: HomePageUseCase)
    :BaseViewModel(){

    val pageState = o<HomePage>()

    /**
     * Save results go to this private relay, so outside observers never see them.
     */
    private val homePageLoaderRelay = Resource<HomePage>()

    val homePageRelay = Resource<HomePage>()

    fun loadSelectedPage(){
        execute(getSelectedPageUseCase.buildObservable(NoParams()), homePageRelay)
    }

    val loginRelay = Resource<Login>()

    fun checkUserLogged(){
        execute(isUserLoggedUseCase.buildObservable(NoParams()), loginRelay)
    }

    /**
     * pageState is updated before the save starts, so observers get the new page without waiting
     * for the save to finish.
     */
    fun selectPage(page: HomePage) {
        pageState.k(page)
        execute(setSelectedPageUseCase.buildObservable(SaveHomePageUseCase.Params(page)), homePageLoaderRelay)
    }
}
