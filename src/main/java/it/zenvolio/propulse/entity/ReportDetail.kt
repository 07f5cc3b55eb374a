/*
 * Carries one serializable report summary of income, discount and expense amounts over a date
 * range, plus optional equipment and period data.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable

data class ReportDetail(
    var currency: String,
    val startDate: String,
    val endDate: String,
    val numberOfEquipments: Double,
    val incomePeriod: Double,
    val incomeAdditional: Double,
    val incomeTotal: Double,
    val discount: Double,
    val equipment: ReportEquipment?,
    val equipments: List<ReportEquipment>?,
    val expenseLabor: Double,
    val expenseFuel: Double,
    val expenseSpare: Double,
    val expenseAdditional: Double,
    val expenseTotal: Double,
    val expenseAverage: Double,
    val period: PeriodReport?
) : Serializable {
    /**
     * True only if every income, discount and expense amount is exactly 0.0; the equipment count,
     * average expense, equipments and period are not checked.
     */
    val isEmpty get() =
        (
            incomePeriod == 0.0 && incomeAdditional == 0.0
                && incomeTotal == 0.0 && discount == 0.0
                && expenseLabor == 0.0 && expenseFuel == 0.0
                && expenseSpare == 0.0 && expenseAdditional == 0.0
                && expenseTotal == 0.0
        )
}
