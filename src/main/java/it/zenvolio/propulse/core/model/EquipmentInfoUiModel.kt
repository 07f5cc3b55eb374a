/*
 * Holds a snapshot of one piece of equipment for display. It is Serializable, so Java
 * serialization of an instance also takes in its nested lastPosition.
 */
package it.zenvolio.propulse.core.model

import java.io.Serializable

/**
 * Text fields default to an empty string rather than null, and coordinates default to 0.0.
 * statusId, the timestamps, odometer, fuelLevel and lastPosition have no default and must be
 * passed. engineHours, speed and heading are var, so changing them alters equals and hashCode.
 */
data class EquipmentInfoUiModel(
    val unitId: String = "",
    val companyName: String? = "",
    val unitName: String? = "",

    val statusId: Long,
    val statusName: String? = "",
    val statusColor: String? = "",

    val brandName: String? = "",
    val modelName: String? = "",

    val typeName: String? = "",
    val typeCode: String? = "",
    val iconName: String? = "",

    var engineHours: String? = "",
    var speed: String? = "",
    var heading: String? = "",

    val timestamp: Long,
    val odometer: Float?,

    val fuelLevel: Long?,

    val fleetList: String? = "",

    val lastPositionTimestamp: Long,
    val lastUpdateTimestamp: Long,

    val lastPositionLatitude: Double = 0.0,
    val lastPositionLongitude: Double = 0.0,
    val lastPosition: EquipmentGeometryUiModel?,

    val address: String? = "",
) : Serializable
