package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.entity.NotificationGroup

/**
 * Pairs a list of notification groups with a separately held total count.
 */
data class NotificationGroups(
    val totalCount: Long,
    val items: List<NotificationGroup>,
)
