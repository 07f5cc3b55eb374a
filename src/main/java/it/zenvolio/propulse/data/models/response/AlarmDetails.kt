/*
 * Holds a Long total count and a list of Alarm items; nothing checks totalCount against
 * items.size.
 */
package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.Alarm

data class AlarmDetails(
    val totalCount: Long,
    val items: List<Alarm>
)
