/*
 * Sorts one unit's status list by statusSeconds, largest first, into a new list, leaving the input
 * list unchanged.
 */
package it.zenvolio.propulse.repository

import io.reactivex.functions.Function
import it.zenvolio.propulse.entity.EquipmentStatus

internal object SortStatusesMapper :
    Function<List<EquipmentStatus>, List<EquipmentStatus>> {
    override fun apply(statuses: List<EquipmentStatus>) =
        statuses.sortedWith(StatusSecondsComparator())
}
