/*
 * Carries a measurement polygon with optional area conversion and unit; valid defaults to true.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.GeofenceLatLng

import java.io.Serializable

data class EditableMeasurementArea(
    val polygon: List<GeofenceLatLng>,
    var areaConvert: AreaConvert?,
    var areaUnit: AreaUnit?,
    var valid: Boolean = true
) : Serializable
