/*
 * Converts area details between the entity and the UI model in both directions.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.entity.AreaUnit

/**
 * areaUnit and isLocked are not passed to the entity.
 */
fun AreaDetailUiModel.toEntity():AreaDetail{
    return AreaDetail(
            id = id,
            name= name,
            note= note,
            size= size,
            unit= unit,
            shape= shape
    )
}
/**
 * Throws if id is null. A null note becomes an empty string, and areaUnit is built with 0, the
 * unit string twice, and an empty string.
 */
fun AreaDetail.toUiModel():AreaDetailUiModel{
    return AreaDetailUiModel(
            id = id!!,
            name= name,
            note= note?:"",
            size= size,
            unit= unit,
            shape= shape,
            areaUnit = AreaUnit(0,unit,unit,""),
            isLocked = isLocked
    )
}
