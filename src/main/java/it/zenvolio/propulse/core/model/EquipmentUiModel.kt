package it.zenvolio.propulse.core.model

import java.io.Serializable

data class EquipmentUiModel(
    val type: String?,
    val properties: PropertiesUiModel,
    val geometry: EquipmentGeometryUiModel,
    val imageUrl: String?
) : Serializable {
    // Aggiungo una proprietÃ  comoda per la UI
    val displayText: String
        // Calcolato dinamicamente
        get() =
            if (properties.type == PropertiesUiModel.UnitKind.MARKER) {
                // A marker with no asset id shows an empty string rather than "null".
                properties.assetId.orEmpty()
            } else {
                properties.clusterId.toString()
            }
}
