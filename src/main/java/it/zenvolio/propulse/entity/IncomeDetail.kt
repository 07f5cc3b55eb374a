/*
 * Holds one income entry plus audit fields; only areaId is required, the rest default to null and
 * currency to an empty string.
 */
package it.zenvolio.propulse.entity

import java.math.BigDecimal

/**
 * Being a data class, equality and copy() span all seventeen properties, audit fields included.
 */
data class IncomeDetail(
    val createdUserId: String? = null,
    val createdUsername: String? = null,
    val modifiedUserId: String? = null,
    val modifiedUsername: String? = null,
    val createdDateTime: String? = null,
    val modifiedDateTime: String? = null,
    val id: String? = null,
    val date: String? = null,
    val areaId: String,
    val companyId: String? = null,
    val equipmentId: String? = null,
    val equipmentName: String? = null,
    val workTypeCode: String? = null,
    val workTypeCustom: String? = null,
    val income: BigDecimal? = null,
    val incomePerUnit: BigDecimal? = null,
    val currency: String = "",
)
