package it.zenvolio.propulse.core.model

import java.io.Serializable

/**
 * Serializable so it can be passed whole between screens; every property type, including the
 * nested enum and the children list elements, must stay serializable too.
 */
data class PropertiesUiModel(val unitId: String?,
                             val assetId: String?,
                             val assetName: String?,
                             val color:kotlin.String?,
                             val image:kotlin.String?,
                             val decoration:kotlin.String?,
                             val typeString:kotlin.String?,
                             val cluster:kotlin.Boolean,
                             val clusterId:kotlin.Long,
                             val count:kotlin.Int,
                             val zoomTo:kotlin.Int,
                             val children:List<EquipmentUiModel>) : Serializable {

    // Maps the raw type string, case-insensitively, to a known kind.
    val type: UnitKind
        get() = when (typeString?.toUpperCase()) {
            "MARKER" -> UnitKind.MARKER
            "CLUSTER" -> UnitKind.CLUSTER
            "GROUP" -> UnitKind.GROUP
            else -> UnitKind.UNKNOWN
        }

    /**
     * Declared Serializable because type is derived from typeString and the enum may travel with the
     * model.
     */
    enum class UnitKind : Serializable {
        MARKER, CLUSTER, GROUP, UNKNOWN
    }
}
