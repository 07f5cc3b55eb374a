/*
 * Holds one calendar grid cell, a date with a string day type; toRange maps that type to a legend
 * level, with unknown types falling back to NO_DATA.
 */
package it.zenvolio.propulse.ui.home.report.engine

import org.joda.time.DateTime

data class EngineCalendarDayModel(
        val day: DateTime,
        val dayType: String
){
    fun toRange(): LegendLevel {
        return when(dayType){
            "DISABLED" -> LegendLevel.DISABLED
            "NO_DATA" -> LegendLevel.NO_DATA
            "MORE_8H" -> LegendLevel.FIFTH
            "LESS_2H" -> LegendLevel.FIRST
            "RANGE_2H_4H" -> LegendLevel.SECOND
            "RANGE_4H_6H" -> LegendLevel.THIRD
            "RANGE_6H_8H" -> LegendLevel.FOURTH
            else -> LegendLevel.NO_DATA
        }
    }
}
