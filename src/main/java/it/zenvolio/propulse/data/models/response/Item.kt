package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.EquipmentInfo

/**
 * Pairs a list of equipment info entries with a separately held total count.
 */
data class Item(
    val totalCount: Long,
    val items: List<EquipmentInfo>,
)
