/*
 * Holds one income report entry as serializable data: currency, start and end dates as strings,
 * equipment count and income figures as doubles, and equipment data. Every field may be null.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable

data class ReportIncomeDetail(
    val currency: String?,
    val startDate: String?,
    val endDate: String?,
    val numberOfEquipments: Double?,
    val incomePeriod: Double?,
    val incomeAdditional: Double?,
    val totalIncomes: Double?,
    val discount: Double?,
    val equipment: ReportEquipment?,
    val equipments: MutableList<ReportEquipment>?
) : Serializable
