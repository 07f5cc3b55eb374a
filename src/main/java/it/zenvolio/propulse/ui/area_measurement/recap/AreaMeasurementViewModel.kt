/*
 * Creates a measured area and loads the user's date format, handing each use-case stream to
 * BaseViewModel's subscribe together with the Resource that should receive its result. Screens
 * observe createdArea and dateFormat, and the two loads are independent of each other.
 */
package it.zenvolio.propulse.ui.area_measurement.recap

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.usecase.AreaDetailUseCase
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import javax.inject.Inject

class AreaMeasurementViewModel @Inject constructor(
        private val createAreaUseCase: AreaDetailUseCase,
        private val getUserSettingsUseCase: GetUserSettings
) : BaseViewModel() {

    val createdArea = Resource<AreaDetailUiModel>()
    val dateFormat = Resource<String>()

    /**
     * Keeps only javaDateFormat from the user settings, so observers of dateFormat get a plain
     * pattern string.
     */
    fun loadDateFormat() {
        subscribe(
                getUserSettingsUseCase.execute(NoParams())
                        .map { it.javaDateFormat },
                dateFormat
        )
    }

    fun createArea(name: String, note: String, size: Double, unit: String, shape: GeofenceShape) {
        val area = AreaDetail(name = name, note = note, size = size, unit = unit, shape = shape)
        // Converts the entity returned by the use case to its UI model before it reaches
        // createdArea.
        val single = createAreaUseCase.execute(AreaDetailUseCase.Params(area))
                .map { it.toUiModel() }

        subscribe(single, createdArea)
    }

}
