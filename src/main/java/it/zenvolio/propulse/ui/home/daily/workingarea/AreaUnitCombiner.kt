/*
 * Sets the area's unit object to the first unit whose code matches its unit, or null if none does,
 * and returns that same mutated area.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.entity.AreaUnit

internal object AreaUnitCombiner {
    fun assignAreaUnit(area: AreaDetailUiModel, units: ArrayList<AreaUnit>): AreaDetailUiModel {
        area.areaUnit = units.firstOrNull{ it.code == area.unit }
        return area
    }
}
