/*
 * Stores the chosen equipment items through EquipmentRepository and emits the repository's Boolean
 * result. Unlike the token-based use cases here, it requests no access token.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.repository.EquipmentRepository
import javax.inject.Inject

open class SubmitEquipmentSelection @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val reportRepository: EquipmentRepository
) :
    UseCaseBase<SubmitEquipmentSelection.Params, Boolean>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<Boolean> =
        reportRepository.setSelectedEquipment(listSelectedItem = params.selectedItemList)

    /**
     * The list goes to setSelectedEquipment as given; an empty list is passed on too, not filtered
     * out.
     */
    data class Params(
        val selectedItemList: List<EquipmentInfo>
    ) : UseCaseParams()
}
