/*
 * Supplies the logged-in user's Login to the report screen. loadUser runs GetLogin2 with NoParams
 * and passes the result into userData through BaseViewModel.subscribe. ReportFragment observes
 * userData to build its list.
 */
package it.zenvolio.propulse.ui.home.report

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.usecase.GetLogin2
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class ReportViewModel @Inject constructor(private val isUserLoggedUseCase: GetLogin2) : BaseViewModel() {

    val userData: Resource<Login> = Resource()

    fun loadUser() {
         subscribe(isUserLoggedUseCase.execute(NoParams()), userData)
    }


}
