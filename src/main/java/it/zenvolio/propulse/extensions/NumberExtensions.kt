package it.zenvolio.propulse.extensions

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

/**
 * The remainder keeps the sign of the number: 2.75 gives 0.75 and -2.5 gives -0.5.
 */
fun Number.extractDecimalPart() =
        BigDecimal(this.toDouble().toString()).divideAndRemainder(BigDecimal.ONE)[1].toDouble()


/**
 * 1234.5 gives "1,234.50 X" with useDollars and "1,234.50 X" through toTwoDecimal otherwise. The
 * zero checks compare against Double 0.0, so an Int 0 takes the formatting path.
 */
fun Number.toCurrency(currency: String, useDollars: Boolean): String {
    return if (useDollars) {
        if (this == 0.0) "0.00 $currency"
        else {
            String.format(
                Locale.US, "%,.2f", this.toDouble()
            ) + " $currency"
        }

    } else {
        if (this == 0.0) "--"
        else "${this.toTwoDecimal()} $currency"
    }
}

fun Number.toRaiAndNgan(): Pair<Int, Double> {
    // Subtracting the signed fractional part leaves the whole rai: 2.75 gives (2, 3.0) and -2.5
    // gives (-2, -2.0).
    val raiWhole = (this.toDouble() - this.extractDecimalPart()).toInt()
    val ngan = (this.extractDecimalPart() * 4.0).toTwoDecimalDouble()

    return Pair(raiWhole, ngan)
}

fun Number.toSignedString(useDollars: Boolean): String {
    return if (useDollars) {
        val d = this.toTwoDecimal(useDollars = true)
        if (this.toDouble() > 0) "+$d" else d
    } else {
        // Without dollars this uses plain toString, so 3 gives "+3" and -1.5 gives "-1.5", with no
        // rounding.
        if (this.toDouble() > 0) "+$this" else "$this"
    }
}

fun Number.toTwoDecimal(useDollars: Boolean = false): String =
    if (useDollars) {
        String.format(Locale.US, "%,.2f", this.toDouble())
    } else BigDecimal(this.toDouble().toString()).setScale(2, RoundingMode.HALF_UP)
        .toDouble()
        .run {
            // Doubles of magnitude 1e7 and up print in E notation. For example 12345678.9 prints
            // as 1.23456789E7, so the mantissa is rounded alone, giving "1.23E7".
            if (this.toString().contains("E")) {
                val parts = this.toString().split("E")
                (BigDecimal(parts[0].toDouble().toString()).setScale(2, RoundingMode.HALF_UP)
                    .toDouble()
                    .toString() + "E" + parts[1])
            } else {
                // This branch formats the receiver, not the rounded value, with grouping: 1234.567
                // gives "1,234.57".
                String.format(Locale.US, "%,.2f", this@toTwoDecimal.toDouble())
            }
        }

fun Number.toTwoDecimalDouble() =
    BigDecimal(this.toDouble().toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

fun Number.toTwoDecimalDoubleArea(): BigDecimal =
    BigDecimal(this.toDouble().toString()).setScale(2, RoundingMode.HALF_UP)

/**
 * When ignore is true the raw double is returned unrounded. Otherwise the value is rounded to
 * cents, and E-notation results are handled below.
 */
fun Number.toTwoDecimalDoubleIncome(ignore: Boolean = false,russianLanguage: Boolean = true) =
    if (ignore) this.toDouble() else BigDecimal(this.toDouble().toString()).setScale(
        2,
        RoundingMode.HALF_UP
    )
        .toDouble()
        .run {
            if (this.toString().contains("E")) {
                // The mantissa is rounded and the string reparsed, so 12345678.9 returns 1.23E7,
                // which is 12300000.0.
                if(russianLanguage) {
                    val parts = this.toString().split("E")
                    (BigDecimal(parts[0].toDouble().toString()).setScale(2, RoundingMode.HALF_UP)
                        .toDouble()
                        .toString() + "E" + parts[1]).toDouble()

                } else {
                    val parts = this.toString().split("E")
                    // This rebuilds the same string, so the value is only rounded to cents:
                    // 12345678.9 stays 1.23456789E7.
                    val toIgnoreBigDecimal =(parts[0]+"E"+parts[1]).toDouble()
                    BigDecimal(toIgnoreBigDecimal.toString()).setScale(2, RoundingMode.HALF_UP)
                        .toDouble()
                }

            } else {
                this
            }
        }


fun Double?.formatTwoDecimals(): String {
    // DecimalFormat uses the default locale's separators and HALF_EVEN rounding, and null formats
    // as "0.00".
    val df = DecimalFormat("0.00")
    return df.format(this ?: 0.0)
}

fun Number.toTwoDecimalsString(shouldAddThousandsSeparator: Boolean): String {
    if (shouldAddThousandsSeparator) {
        return String.format(Locale.US, "%,.2f", this.toDouble())
    }

    // Without the separator the value is not rounded: 1.005 stays "1.005".
    return this.toString()
}
