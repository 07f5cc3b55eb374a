package it.zenvolio.propulse.entity

/**
 * Lookup entry of the measurement-system presets (lookup-tables/presets).
 */
data class Measurement(val id: Int, val value: String)
