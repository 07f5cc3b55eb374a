/*
 * Describes one legend band of the engine calendar by its bounds in seconds, its name and its
 * display text; toRange maps the name to a legend level.
 */
package it.zenvolio.propulse.ui.home.report.engine

data class EngineCalendarLabelModel(
        val minSecs: Long,
        val maxSecs: Long,
        val name: String,
        val displayText: String
){
    fun toRange(): LegendLevel {
        return when(name){
            "DISABLED" -> LegendLevel.DISABLED
            "MORE_8H" -> LegendLevel.FIFTH
            "LESS_2H" -> LegendLevel.FIRST
            "RANGE_2H_4H" -> LegendLevel.SECOND
            "RANGE_4H_6H" -> LegendLevel.THIRD
            "RANGE_6H_8H" -> LegendLevel.FOURTH
            else -> LegendLevel.NO_DATA
        }
    }
}
