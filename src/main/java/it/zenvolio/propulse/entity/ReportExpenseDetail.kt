/*
 * Serializable expense summary over a date range; unlike ReportDetail, every field, including the
 * totals and the equipment count, may be null.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable

data class ReportExpenseDetail(
    val currency: String?,
    val startDate: String?,
    val endDate: String?,
    val expenseLabor: Double?,
    val expenseFuel: Double?,
    val expenseSpare: Double?,
    val expenseAdditional: Double?,
    val totalExpenses: Double?,
    val expenseAverage: Double?,
    val numberOfEquipments: Double?
) : Serializable
