/*
 * Wraps an optional list of fuel consumption entries recorded as work done.
 */
package it.zenvolio.propulse.entity

data class Measures(val workingDone: List<FuelConsumption>?)
