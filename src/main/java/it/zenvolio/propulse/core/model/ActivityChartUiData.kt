/*
 * Carries worked and unworked amounts for one date with their unit; isEmpty is true when both are
 * null or 0.0.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.AreaUnit

data class ActivityChartUiData(
        val worked: Double?,
        val unworked: Double?,
        val unit: String,
        val areaUnit: AreaUnit?,
        val date: String
){
    val isEmpty: Boolean
        get() = (this.worked?: 0.0)==0.0 && (this.unworked?: 0.0)==0.0
}
