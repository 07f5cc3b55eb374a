/*
 * Loads the notification groups through GetNotificationGroupsUseCase and publishes the result in
 * groupsLiveData. Observers should watch groupsLiveData, and each loadGroups call runs the use
 * case with NoParams and feeds its result there through BaseViewModel's subscribe.
 */
package it.zenvolio.propulse.ui.creategeofencename

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.NotificationGroup
import it.zenvolio.propulse.usecase.GetNotificationGroupsUseCase
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class GeofenceNameViewModel @Inject constructor(
    private val getNotificationGroupsUseCase: GetNotificationGroupsUseCase
) : BaseViewModel() {
    val groupsLiveData = Resource<List<NotificationGroup>>()

    fun loadGroups() {
        subscribe(getNotificationGroupsUseCase.execute(NoParams()), groupsLiveData)
    }
}
