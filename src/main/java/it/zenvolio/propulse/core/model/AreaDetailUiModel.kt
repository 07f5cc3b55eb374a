/*
 * Serializable area detail for screens: note is never null, while shape and areaUnit are nullable
 * and can be changed after construction.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.GeofenceShape
import java.io.Serializable

data class AreaDetailUiModel(
        val id: String,
        val name: String,
        val note: String,
        val size:Double,
        val unit: String,
        var shape: GeofenceShape?,
        var areaUnit: AreaUnit?,
        val isLocked: Boolean
):Serializable
