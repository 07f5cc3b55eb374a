/*
 * Pairs a Long total count with a list of AreaItem entries; the count is never checked against the
 * list.
 */
package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.AreaItem

data class AreaList(
    val totalCount: Long,
    val items: List<AreaItem>
)
