/*
 * Flattens a report detail into the calendar summary by converting each amount to Float.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.ReportDetail

fun ReportDetail.toCalendarSummary(): CalendarSummaryUiModel{
    return CalendarSummaryUiModel(
            income              =  this.equipment?.income?.toFloat() ?:0.0f ,
            additionalIncome    =   incomeAdditional.toFloat() ,
            incomePeriod        =   incomePeriod.toFloat() ,
            additionalExpense   =   expenseAdditional.toFloat() ,
            expenseLabor        =   expenseLabor.toFloat() ,
            expenseFuel         =   expenseFuel.toFloat() ,
            expenseSpare        =   expenseSpare.toFloat() ,
            totIncome           =   incomeTotal.toFloat() ,
            totExpense          =   expenseTotal.toFloat() ,
            discount            =   discount.toFloat() ,
            averageExpense      =   expenseAverage.toFloat() ,
            net                 =   null,
            currency            =   currency,
            numberOfEquipment   =  numberOfEquipments.toInt()
    )
}
