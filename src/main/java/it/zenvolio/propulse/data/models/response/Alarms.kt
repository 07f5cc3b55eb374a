/*
 * Same shape as AlarmDetails: a Long count beside an Alarm list, with the two kept independent.
 */
package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.Alarm

data class Alarms(
    val totalCount: Long,
    val items: List<Alarm>
)
