/*
 * Holds an area amount with its unit and splits the amount into parts for AreaThai.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable
import java.math.BigDecimal

data class AreaConvert(val number: Double, val unit: String = "M2"): Serializable {
    fun toAreaThai(): AreaThai {
        // Parsing through toString keeps the decimal as printed: 2.25 gives integral part 2 and
        // fraction 0.25, which times 4 gives 1.0.
        val integralPart = BigDecimal(this.number.toString()).toBigInteger()
        val fractionPart = BigDecimal(this.number.toString()).subtract(BigDecimal(integralPart))

        val convertedBigDecimal = fractionPart.multiply(BigDecimal.valueOf(4))
        val convertedDouble = convertedBigDecimal.toDouble()

        return AreaThai(BigDecimal(integralPart), convertedDouble)
    }
}
