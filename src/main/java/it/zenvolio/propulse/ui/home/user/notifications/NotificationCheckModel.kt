/*
 * Immutable mail, web and push notification switches, with a toggle that returns a flipped copy.
 */
package it.zenvolio.propulse.ui.home.user.notifications

import it.zenvolio.propulse.entity.NotificationType

data class NotificationCheckModel(
    val mailEnabled: Boolean,
    val webEnabled: Boolean,
    val pushEnabled: Boolean
) {

    /**
     * Returns a copy with only the given channel negated, leaving the receiver unchanged.
     */
    fun toggle(type: NotificationType): NotificationCheckModel {
        return when (type) {
            NotificationType.WEB -> copy(webEnabled = !this.webEnabled)
            NotificationType.PUSH -> copy(pushEnabled = !this.pushEnabled)
            NotificationType.MAIL -> copy(mailEnabled = !this.mailEnabled)
        }
    }
}
