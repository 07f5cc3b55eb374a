/*
 * Exposes the latest machine info as a Resource that observers watch, filled each time load() runs
 * the GetLastInfo use case.
 */
package it.zenvolio.propulse.ui.home.report.machine

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.usecase.EquipmentListUseCase
import it.zenvolio.propulse.usecase.GetLastInfo
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.entity.LastInfo
import javax.inject.Inject

class LastInfoViewModel @Inject constructor(
    getSelectedItemUseCase: EquipmentListUseCase,
    private val getLastInfoUseCase: GetLastInfo
) : BaseViewModel() {

    private val resultLiveData = Resource<LastInfo>()
    val result get() = resultLiveData

    fun load() {
        // The !! turns a null LastInfo into a NullPointerException inside the mapping, so only
        // non-null values reach the Resource.
        subscribe(getLastInfoUseCase.execute(NoParams()).map { it!! }, resultLiveData)
    }

}
