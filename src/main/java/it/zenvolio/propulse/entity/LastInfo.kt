/*
 * Groups a unit's latest update time with its list of parameter readings.
 */
package it.zenvolio.propulse.entity

data class LastInfo(
        val unitId: String,
        val lastUpdate: String,
        val parameters: List<LastInfoParameters>
)
