package app.locale

/**
 * The digit limits of the accounting amount fields: the integer digits, then the decimal digits.
 */
object LocaleFormat {

    /**
     * This is a constant 9, the same for every device locale.
     */
    fun decimalSeparator(): Int = 9

    /**
     * This is a constant 2, the same for every device locale.
     */
    fun groupingSeparator(): Int = 2
}
