/*
 * Serializable income, expense and net totals with a currency.
 */
package it.zenvolio.propulse.entity

data class MoneyReport(
    val income: Double?,
    val expense: Double?,
    val net: Double?,
    var currency: String?
) : java.io.Serializable {
    /**
     * Empty when every total is null or zero; isNotEmpty is its exact negation.
     */
    val isEmpty: Boolean
        get() =
            (income == null || income == 0.0) && (expense == null || expense == 0.0) && (net == null || net == 0.0)

    val isNotEmpty: Boolean
        get() =
            (income != null && income != 0.0) || (expense != null && expense != 0.0) || (net != null && net != 0.0)
}
