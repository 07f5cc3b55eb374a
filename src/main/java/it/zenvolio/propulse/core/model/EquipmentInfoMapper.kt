/*
 * Converts equipment details between the EquipmentInfo entity and EquipmentInfoUiModel, in both
 * directions. Each field is copied by name with no change of value or format. The only nested
 * object, lastPosition, is handed to the geometry mapper for the same direction. The two functions
 * share no state and can be called in any order.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.EquipmentInfo

fun EquipmentInfoUiModel.toEntity(): EquipmentInfo {
    // Named arguments make the order of fields irrelevant. A null lastPosition stays null because
    // of the safe call, and a present one is converted with the geometry toEntity mapper.
    return EquipmentInfo(
        unitId = unitId,
        companyName = companyName,
        unitName = unitName,

        statusId = statusId,
        statusName = statusName,
        statusColor = statusColor,

        brandName = brandName,
        modelName = modelName,

        typeName = typeName,
        typeCode = typeCode,
        iconName = iconName,

        engineHours = engineHours,
        speed = speed,
        heading = heading,

        timestamp = timestamp,
        odometer = odometer,

        fuelLevel = fuelLevel,

        lastPositionTimestamp = lastPositionTimestamp,
        lastUpdateTimestamp = lastUpdateTimestamp,

        lastPositionLatitude = lastPositionLatitude,
        lastPositionLongitude = lastPositionLongitude,
        lastPosition = lastPosition?.toEntity(),

        address = address,
    )
}

fun EquipmentInfo.toUiModel(): EquipmentInfoUiModel {
    // fleetList is read from the entity and copied as is. lastPosition keeps null as null here
    // too, and a present value is converted through the geometry toUiModel mapper.
    return EquipmentInfoUiModel(
        unitId = unitId,
        companyName = companyName,
        unitName = unitName,

        statusId = statusId,
        statusName = statusName,
        statusColor = statusColor,

        brandName = brandName,
        modelName = modelName,

        typeName = typeName,
        typeCode = typeCode,
        iconName = iconName,

        engineHours = engineHours,
        speed = speed,
        heading = heading,

        timestamp = timestamp,
        lastPositionTimestamp = lastPositionTimestamp,
        lastUpdateTimestamp = lastUpdateTimestamp,

        lastPositionLatitude = lastPositionLatitude,
        lastPositionLongitude = lastPositionLongitude,
        lastPosition = lastPosition?.toUiModel(),

        address = address,

        odometer = odometer,

        fuelLevel = fuelLevel,

        fleetList = fleetList,
    )
}
