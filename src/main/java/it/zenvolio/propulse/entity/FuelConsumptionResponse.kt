/*
 * Immutable per-unit record of on-time and fuel figures, compared by value.
 */
package it.zenvolio.propulse.entity

data class FuelConsumptionResponse(
    val unitId: String,
    val unitName: String,
    val typeCode: String,
    val onTimeSeconds: Long,
    val onTime: Float,
    val fuelAverage: Float,
    val fuelBurned: Float
)
