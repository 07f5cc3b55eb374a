/*
 * Immutable record of one engine slot: a range and a day as text, plus hours as a Float.
 */
package it.zenvolio.propulse.entity

data class EngineSlot(
    val range: String,
    val day: String,
    val hours: Float,
)
