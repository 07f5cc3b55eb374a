/*
 * Builds a WorkingAreasUiModel from the entity's unit, period and areas, leaving areaUnit null.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.ActivityWorkingAreas

fun ActivityWorkingAreas.toUiModel():WorkingAreasUiModel{
    return WorkingAreasUiModel(unit,period,areas)
}
