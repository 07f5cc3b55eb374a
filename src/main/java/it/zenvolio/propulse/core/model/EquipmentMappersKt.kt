/*
 * Maps equipment geometry between entity and UI model, field by field.
 */
package it.zenvolio.propulse.core.model

import com.google.android.gms.maps.model.LatLng

import it.zenvolio.propulse.entity.EquipmentGeometry

fun EquipmentGeometryUiModel.toEntity() = EquipmentGeometry(
            this.type,
            this.coordinates
        )

/**
 * Coordinates hold longitude first, so index 1 is latitude; fewer than two values throws.
 */
fun EquipmentGeometryUiModel.toLatLng() = LatLng(this.coordinates[1], this.coordinates[0])

fun EquipmentGeometry.toUiModel() = EquipmentGeometryUiModel(
    this.type,
    this.coordinates
)
