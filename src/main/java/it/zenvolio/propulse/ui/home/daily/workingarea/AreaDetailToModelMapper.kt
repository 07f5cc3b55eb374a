/*
 * Converts an area detail entity to its UI model through the toUiModel extension function.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.entity.AreaDetail

internal object AreaDetailToModelMapper {
    fun map(areaDetail : AreaDetail) : AreaDetailUiModel {
        return areaDetail.toUiModel()
    }
}
