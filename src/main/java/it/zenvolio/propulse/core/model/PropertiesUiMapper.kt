/*
 * Converts a Properties entity into a PropertiesUiModel by position, passing cluster_id as
 * clusterId, mapping each child with toUiModel and treating null children as an empty list.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.Properties

fun Properties.toUiModel(): PropertiesUiModel =
    PropertiesUiModel(unitId, assetId, assetName, color,image,decoration,
            typeString,cluster, cluster_id,count,zoomTo, (children?: listOf()).map { it.toUiModel() })
