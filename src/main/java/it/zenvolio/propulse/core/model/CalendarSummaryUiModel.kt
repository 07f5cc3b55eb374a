/*
 * Summarises a calendar period's totals for display, with each amount nullable and equipments
 * defaulting to an empty list.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.ReportEquipment
import java.io.Serializable

/**
 * The equipments list is not set by toCalendarSummary, so summaries built there always have an
 * empty list.
 */
data class CalendarSummaryUiModel(
        val income: Float?,
        val additionalIncome: Float?,
        val incomePeriod: Float?,
        val additionalExpense:Float?,
        val expenseLabor: Float?,
        val expenseFuel: Float?,
        val expenseSpare: Float?,
        val totIncome: Float?,
        val totExpense: Float?,
        val net: Float?,
        val discount: Float?,
        val averageExpense: Float?,
        val currency: String?,
        val numberOfEquipment: Int?,
        val equipments: List<ReportEquipment> =emptyList()
) :Serializable{

    /**
     * True when every amount is zero, with null treated as zero. For example, totIncome 0.0 and
     * discount null still count as empty. net, currency, numberOfEquipment and equipments are
     * ignored.
     */
    val isEmpty: Boolean
        get() = (this.income?:0.0f)==0.0f
                && (this.additionalIncome?:0.0f)==0.0f
                && (this.incomePeriod?:0.0f)==0.0f
                && (this.additionalExpense?:0.0f)==0.0f
                && (this.expenseLabor?:0.0f)==0.0f
                && (this.expenseFuel?:0.0f)==0.0f
                && (this.expenseSpare?:0.0f)==0.0f
                && (this.totIncome?:0.0f)==0.0f
                && (this.totExpense?:0.0f)==0.0f
                && (this.discount?:0.0f)==0.0f
                && (this.averageExpense?:0.0f)==0.0f
}
