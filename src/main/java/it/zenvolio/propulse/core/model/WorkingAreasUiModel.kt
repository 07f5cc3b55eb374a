/*
 * Holds a unit, a period and the working areas. Every parameter has a default, so an empty
 * instance needs no arguments, and areaUnit can be set after construction.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.ActivityPeriodReport
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.WorkingAreaDetail

class WorkingAreasUiModel (val unit:String? =null,
                           val period: ActivityPeriodReport?=null,
                           val areas: List<WorkingAreaDetail> =emptyList(),
                           var areaUnit: AreaUnit? =null){
}
