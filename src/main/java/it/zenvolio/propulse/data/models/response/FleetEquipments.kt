/*
 * Pairs a Long total count with a single Item value rather than a list.
 */
package it.zenvolio.propulse.data.models.response

data class FleetEquipments(
    val totalCount: Long,
    val units: Item
)
