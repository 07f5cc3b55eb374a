/*
 * Holds one equipment unit's record: its identity, company, status with color, brand, model and
 * type, live readings, fleet list, and last known position both as latitude/longitude and as an
 * EquipmentGeometry.
 */
package it.zenvolio.propulse.entity

/**
 * Only statusId, the three timestamps, odometer, fuelLevel and lastPosition have no defaults, so
 * every caller must pass them. engineHours, speed and heading are var and can be replaced after
 * construction.
 */
data class EquipmentInfo(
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

    val lastPosition: EquipmentGeometry?,

    val address: String? = ""
)
