/*
 * Pairs a Long total count with a list of Geofence items; the count is never checked against
 * items.size.
 */
package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.Geofence

data class Geofences(
    val totalCount: Long,
    val items: List<Geofence>
)
