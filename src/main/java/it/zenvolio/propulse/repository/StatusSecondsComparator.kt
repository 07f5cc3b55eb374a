/*
 * Supplies the comparator SortStatusesMapper uses to order statuses by statusSeconds in reverse.
 */
package it.zenvolio.propulse.repository

import it.zenvolio.propulse.entity.EquipmentStatus

// Orders statuses by statusSeconds, largest first.
class StatusSecondsComparator<T> : kotlin.Comparator<T> {
    /**
     * Putting o2 first reverses natural order: 30 against 10 gives a negative result, so 30 sorts
     * ahead. Equal values give zero, and sortedWith then keeps their input order.
     */
    override fun compare(o1: T, o2: T) = compareValues(
        (o2 as EquipmentStatus).statusSeconds,
        (o1 as EquipmentStatus).statusSeconds
    )
}
