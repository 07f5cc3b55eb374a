package it.zenvolio.propulse.core.model

import java.io.Serializable

data class EquipmentUiModel(
    val type: String?,
    val properties: EquipmentType,
    val geometry: EquipmentGeometryUiModel,
    val imageUrl: String?
) : Serializable {
    // Aggiungo una proprietÃ  comoda per la UI
    val displayText: String
        // Calcolato dinamicamente
        get() =
            if (properties.kind == EquipmentType.ItemKind.MARKER) {
                // A marker with no label shows an empty string rather than "null".
                properties.label.orEmpty()
            } else {
                // toString on a null value gives the text "null".
                properties.value.toString()
            }
}
