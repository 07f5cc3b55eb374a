/*
 * Builds the single-equipment check event name from the profile, the notification type and the
 * check state.
 */
package it.zenvolio.propulse.analytics

import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.entity.toAnalyticParam

object NotifySingleEquipmentName : (String, NotificationType, Boolean) -> String {
    override fun invoke(profile: String, type: NotificationType, isChecked: Boolean): String {
        return buildTitle(profile,type,isChecked)
    }

    /**
     * The type segment is whatever toAnalyticParam returns for the type. For example, profile "P"
     * with isChecked false ends in "- Uncheck single equipment".
     */
    fun buildTitle(profile: String, type: NotificationType, isChecked: Boolean): String{
        return "My notifications - $profile - ${type.toAnalyticParam()} - ${if (isChecked) "Check" else "Uncheck"} single equipment"
    }
}
