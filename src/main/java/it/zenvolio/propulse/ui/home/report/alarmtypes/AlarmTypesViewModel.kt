/*
 * Loads the alarm type list through the GetAlarmTypes use case. It publishes loading, success or
 * failure into alarmTypesResult, which the fragment observes.
 */
package it.zenvolio.propulse.ui.home.report.alarmtypes

import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.usecase.GetAlarmTypes
import it.zenvolio.propulse.usecase.NoParams
import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import javax.inject.Inject

class AlarmTypesViewModel @Inject constructor(private val getAlarmTypesUseCase: GetAlarmTypes) : BaseViewModel() {

    val alarmTypesResult = Resource<List<AlarmType>>()

    fun loadAlarmTypes() {
        subscribe(getAlarmTypesUseCase.execute(NoParams()), alarmTypesResult)
    }
}
