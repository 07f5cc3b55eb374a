/*
 * Turns one updated unit into a new list response, built from a fixed snapshot of the loaded list.
 */
package it.zenvolio.propulse.ui.home.factory

import io.reactivex.Observable
import io.reactivex.functions.Function
import it.zenvolio.propulse.entity.NotificationsUnit
import it.zenvolio.propulse.entity.NotificationsUnitListResponse

// Replaces the unit with the same id in the loaded list
class UnitUpdateMapper(private val unitListResult: NotificationsUnitListResponse) :
        Function<NotificationsUnit, Observable<NotificationsUnitListResponse>> {
    override fun apply(entry: NotificationsUnit): Observable<NotificationsUnitListResponse> {

        // Items keep their order, and every item sharing the id is replaced; if none matches, the
        // list is rebuilt unchanged. Each call starts from the same snapshot, so successive
        // updates in one stream do not accumulate.
        return Observable.fromIterable(unitListResult.items.map { unit ->
            if (unit.unitId == entry.unitId) entry else unit
        }).toList().toObservable().map { unitListResult.updateEntries(it) }
    }
}
