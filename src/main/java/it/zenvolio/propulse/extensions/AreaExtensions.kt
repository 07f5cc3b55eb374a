/*
 * Formats an area value with its unit label. Thai units are split into a whole rai count plus
 * ngan, using four ngan per rai.
 */
package it.zenvolio.propulse.extensions

import it.zenvolio.propulse.data.models.config.AreaUnits
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.isThaiArea
import java.math.BigDecimal

fun formatArea(area: Double, unit: AreaUnit): String {
    if (unit.isThaiArea()) {
        val raiTxt = AreaUnits.getAreaUnit("Rai")
        val ngTxt = AreaUnits.getAreaUnit("Ngan")
        // This takes the integer part by truncation: 2.3 gives rai 2 and a remainder of 0.3, so ng
        // is 0.3 × 4 = 1.20. The result is "2 <rai label> 1.20 <ngan label>".
        val rai = (BigDecimal(area.toString()).toBigInteger()).toBigDecimal()
        val ng = (BigDecimal(area.toString()).subtract(rai)).multiply(
            BigDecimal.valueOf(4)
        ).toTwoDecimalDoubleArea()

        return "$rai $raiTxt $ng $ngTxt"
    }

    // The BigDecimal keeps scale 2 when printed, so 12.345 becomes "12.35" and 5 becomes "5.00".
    return "${area.toTwoDecimalDoubleArea()} ${unit.label}"
}
