/*
 * Pairs a RAI amount held as BigDecimal with an Ngan amount held as Double.
 */
package it.zenvolio.propulse.entity

import java.math.BigDecimal

data class AreaThai(
    val RAI: BigDecimal,
    val Ngan: Double
)
