/*
 * Holds list, delete and add-permission state for an area list screen. Each action method builds
 * an Rx chain from a use case and passes it, with its target Resource, to the inherited subscribe.
 * The getters return those same Resource holders for the view to observe.
 */
package it.zenvolio.propulse.ui.area_measurement.list

import app.ui.resource.Resource
import io.reactivex.Observable
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.AreaItem
import it.zenvolio.propulse.usecase.AreaItemsUseCase
import it.zenvolio.propulse.usecase.AreaMeasurementUseCase3
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class AreaListViewModel @Inject constructor(
    private val getAMList: AreaItemsUseCase,
    private val deleteArea: AreaMeasurementUseCase3,
    private val getLoginUseCase: GetLogin
) : BaseViewModel() {
    /**
     * Each holder is created once and never reassigned, so the matching getter always returns the
     * same instance.
     */
    private val areaState: Resource<List<AreaItem>> = Resource()

    private val deleteState: Resource<Boolean> = Resource()

    private val addAllowedState: Resource<Boolean> = Resource()

    fun getAreas(): Resource<List<AreaItem>> {
        return areaState
    }

    fun getAddAllowed(): Resource<Boolean> {
        return addAllowedState
    }

    fun getDeleteResult(): Resource<Boolean> {
        return deleteState
    }

    fun deleteAreaById(id: String) {
        // Any value the delete use case emits is replaced with true, so deleteState carries no
        // data from the result itself.
        subscribe(deleteArea
            .execute(AreaMeasurementUseCase3.Params(id))
            .flatMap { Observable.just(true) }
            , deleteState)
    }

    fun loadAreas(text: String, start: Int, limit: Int) {
        // Every emitted page is rebuilt into a new list item by item, so a page of three items
        // gives a three-item list.
        subscribe(getAMList.execute(AreaItemsUseCase.Params(text, start, limit))
            .flatMap { t ->
                Observable.fromIterable<AreaItem>(t)
                    .toList()
                    .toObservable()
            }
            , areaState)
    }

    fun checkAddPermission() {
        // Adding areas requires the AM_AREA_ADD entry in the user's ACL
        subscribe(getLoginUseCase.execute(NoParams())
            .map { t ->
                t.acl.contains("AM_AREA_ADD")
            }
            , addAllowedState)
    }
}
