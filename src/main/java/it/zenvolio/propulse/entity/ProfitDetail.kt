/*
 * Serializable profit entry for one company and date, with income, discount, itemized expenses,
 * notes, currency, audit user ids/names and timestamps kept as strings; every field is nullable.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * incomeDaily is a Double while the other amounts are BigDecimal, so totals that mix them need a
 * conversion.
 */
data class ProfitDetail(
    val id: String?,
    val companyId: String?,
    val companyName: String?,
    val createdUserId: String?,
    val createdUsername: String?,
    val modifiedUserId: String?,
    val modifiedUsername: String?,
    val createdDateTime: String?,
    val modifiedDateTime: String?,
    val date: String?,
    val incomeDaily: Double?,
    val incomeAdditional: BigDecimal?,
    val incomeNote: String?,
    val discount: BigDecimal?,
    val expenseLabor: BigDecimal?,
    val expenseFuel: BigDecimal?,
    val expenseSpare: BigDecimal?,
    val expenseAdditional: BigDecimal?,
    val expenseNote: String?,
    val currency: String?
) : Serializable
