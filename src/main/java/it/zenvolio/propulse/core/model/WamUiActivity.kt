/*
 * Holds one work activity for the UI: a timestamp plus optional work type, status and area fields,
 * from which a display label, a completeness check and a same-day match are derived.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.WorkLookupType
import java.text.SimpleDateFormat
import org.joda.time.DateTime

data class WamUiActivity(var id:String? = null,
                         var dateTime:DateTime,
                         var workTypeCode:String? = null,
                         var workTypeLabel:String? = null,
                         var workTypeCustom:String? = null,
                         var workStatusCode:String? = null,
                         var workStatusLabel:String? = null,
                         var areaId:String? = null,
                         var areaName:String? = null){

    val displayWorkType:String
        get() {
            // Without a label the result is an empty string, whatever the code or custom text
            // hold.
            var d = workTypeLabel ?: return ""
            // Only for the other-work-type code with non-empty custom text, e.g. label "Other" and
            // custom "Fence" give "(Other) - Fence".
            if (workTypeCode == WorkLookupType.OTHER_WORK_TYPE && !workTypeCustom.isNullOrEmpty())
                d = "($d) - " + workTypeCustom
            return d
        }

    /**
     * Either a type code or custom text is enough, but status and area are both required.
     */
    val isValid:Boolean
        get() = (workTypeCode != null || workTypeCustom != null) && workStatusCode != null && areaId != null

    // Same day, same work type (code or custom text), same status and same area.
    fun isSameActivity(activity: WamUiActivity) : Boolean {
        // Both timestamps are formatted in the JVM default time zone, so 08:00 and 23:00 on the
        // same local date match; the type code is compared when set, otherwise the custom text.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        if (simpleDateFormat.format(dateTime.toDate()) == simpleDateFormat.format(
                        activity.dateTime.toDate()) &&
                (workTypeCode ?: workTypeCustom) == (activity.workTypeCode ?: activity.workTypeCustom)
                && workStatusCode == activity.workStatusCode && areaId == activity.areaId)
            return true
        return false
    }
}
