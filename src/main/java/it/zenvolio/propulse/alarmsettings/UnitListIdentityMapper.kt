/*
 * Identity mapper for unit list responses: apply hands back the very instance it receives, without
 * copying or changing it, by delegating to passThrough.
 */
package it.zenvolio.propulse.alarmsettings

import io.reactivex.functions.Function
import it.zenvolio.propulse.entity.NotificationsUnitListResponse

object UnitListIdentityMapper : Function<NotificationsUnitListResponse, NotificationsUnitListResponse> {
    override fun apply(list: NotificationsUnitListResponse): NotificationsUnitListResponse {
        return passThrough(list)
    }

    private fun passThrough(list: NotificationsUnitListResponse): NotificationsUnitListResponse {
        return list
    }

}
