package it.zenvolio.propulse.entity

import it.zenvolio.propulse.repository.NotificationRepository

/**
 * One page of notification units. The pageSize default is read from
 * NotificationRepository.pageSize each time an instance is built without one.
 */
data class NotificationsUnitListResponse(
    val items: List<NotificationsUnit>,
    val totalPages: Int,
    var defaultPushEnabled: Boolean?,
    var defaultWebEnabled: Boolean?,
    var defaultMailEnabled: Boolean?,
    var pageNumber: Int = 0,
    var pageSize: Int = NotificationRepository.pageSize,
    var totalElements: Int = 0,
) {

    val pages get() = totalPages
    /**
     * Returns a new response with the given items and every other field copied unchanged, so
     * paging and the default flags stay as they were.
     */
    fun updateEntries(list: List<NotificationsUnit>): NotificationsUnitListResponse {
        return NotificationsUnitListResponse(list, totalPages, defaultPushEnabled, defaultWebEnabled, defaultMailEnabled, pageNumber, pageSize, totalElements)
    }

}
