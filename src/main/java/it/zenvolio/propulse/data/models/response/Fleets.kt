/*
 * Holds a Long total count and a list of Fleet entries, with neither checked against the other.
 */
package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.Fleet

data class Fleets(
    val totalCount: Long,
    val items: List<Fleet>
)
