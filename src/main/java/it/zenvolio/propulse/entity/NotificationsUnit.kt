/*
 * Holds one unit's notification settings for a user and alarm type, along with the unit's brand,
 * type, model and company names. Both updateUnit overloads build and return a new instance instead
 * of changing the var flags in place, and they copy every other field unchanged.
 */
package it.zenvolio.propulse.entity

data class NotificationsUnit(
    val userId: String?,
    val alarmType: String?,
    var mailEnabled: Boolean?,
    var pushEnabled: Boolean?,
    var webEnabled: Boolean?,
    val unitId: String,
    val unitName: String,
    val customized: Boolean?,
    val unitBrandName: String?,
    val unitTypeName: String?,
    val unitModelName: String?,
    val unitCompanyName: String?)
{
    /**
     * Replaces all three channel flags together, so passing null for one stores null rather than
     * keeping the old value.
     */
    fun updateUnit(mailEnabled: Boolean?, pushEnabled: Boolean?, webEnabled: Boolean?) : NotificationsUnit {
        return NotificationsUnit(userId, alarmType, mailEnabled, pushEnabled, webEnabled, unitId, unitName, customized, unitBrandName, unitTypeName, unitModelName, unitCompanyName)
    }

    /**
     * Changes only the flag that matches type. For example, updateUnit(true, PUSH) on mail=false,
     * push=null, web=false gives mail=false, push=true, web=false.
     */
    fun updateUnit(enabled: Boolean, type: NotificationType) : NotificationsUnit {
        return when(type)
        {
            // For WEB, enabled goes in the fifth constructor position, webEnabled.
            NotificationType.WEB -> NotificationsUnit(userId, alarmType, mailEnabled, pushEnabled, enabled, unitId, unitName, customized, unitBrandName, unitTypeName, unitModelName, unitCompanyName)
            NotificationType.PUSH -> NotificationsUnit(userId, alarmType, mailEnabled, enabled, webEnabled, unitId, unitName, customized, unitBrandName, unitTypeName, unitModelName, unitCompanyName)
            // For MAIL, enabled goes in the third constructor position, mailEnabled.
            NotificationType.MAIL ->  NotificationsUnit(userId, alarmType, enabled, pushEnabled, webEnabled, unitId, unitName, customized, unitBrandName, unitTypeName, unitModelName, unitCompanyName)
        }
    }
}
