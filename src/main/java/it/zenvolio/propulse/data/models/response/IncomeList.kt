package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.IncomeItem

/**
 * Pairs a list of income items with a separately held total count.
 */
data class IncomeList(
    val totalCount: Long,
    val items: List<IncomeItem>,
)
