/*
 * Holds one dated record of income, expenses, discount and computed totals for display; it is
 * Serializable, so it can be passed whole between components.
 */
package it.zenvolio.propulse.core.model

import java.io.Serializable

data class AccountingUiModel(
        val id: String? = null,
        var date: String,
        val income: Double,
        var additionalIncome: Double?,
        var additionalExpense: Double?,
        var incomeNote: String?,
        var labor: Double?,
        var fuel: Double?,
        var spare: Double?,
        var expenseNote: String?,
        var totIncome: Double,
        var totExpense: Double,
        var net: Double,
        var discount: Double,
        var currency: String? = null
):Serializable {
    /**
     * True only when income, discount and every optional amount are zero, with null counting as
     * zero. totIncome, totExpense and net are not checked, so a record with only those set still
     * reads as empty.
     */
    val isEmpty: Boolean
        get() = this.income ==0.0
                &&(this.additionalIncome?:0.0)==0.0
                &&(this.additionalExpense?:0.0)==0.0
                &&(this.labor?:0.0)==0.0
                &&(this.fuel?:0.0)==0.0
                &&(this.spare?:0.0)==0.0
                &&this.discount==0.0
}
