/*
 * Converts income entries between the UI model and the IncomeDetail entity in both directions.
 * toIncomeDetail turns Double amounts into BigDecimal, the DateTime into a UTC timestamp string,
 * and the equipment and work type objects into their id and code. toUiModel goes back, taking the
 * resolved area, equipment and work type as arguments rather than looking them up.
 */
package it.zenvolio.propulse.data.models.response

import android.annotation.SuppressLint
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.entity.IncomeDetail
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.extensions.toTwoDecimalDoubleIncome
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.joda.time.DateTime

@SuppressLint("SimpleDateFormat")
fun IncomeDetailUi.toIncomeDetail(): IncomeDetail {
    // BigDecimal(it.toString()) uses the Double's shortest decimal text, so 12.1 stays exactly
    // 12.1 instead of the long binary expansion BigDecimal(Double) would give; a null date or
    // currency becomes an empty string.
    return IncomeDetail(
        income = income?.let { BigDecimal(it.toString()) },
        incomePerUnit = incomePerUnit?.let { BigDecimal(it.toString()) },
        date = date?.let {
            // The pattern writes a literal Z and formats in UTC, so the
            // string carries UTC time.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            format.timeZone = TimeZone.getTimeZone("UTC")
            // For example, 14:30 in a UTC+2 zone is written as T12:30:00.000Z.
            format.format(it.toDate())
        }.orEmpty(),
        equipmentId = equipment?.unitId,
        id = this.id,
        workTypeCode = workType?.code,
        workTypeCustom = workTypeCustom,
        areaId = this.areaId,
        currency = currency.orEmpty(),
    )
}

/**
 * Amounts are taken as they are, without rounding.
 */
fun IncomeDetail.toUiModel(
    area: AreaDetailUiModel?,
    equipment: EquipmentInfoUiModel?,
    workType: WorkLookupType?,
): IncomeDetailUi {
    // editingState is not passed, so a converted entry starts as ADDING.
    return IncomeDetailUi(
        id = this.id,
        areaId = this.areaId,
        date = DateTime(this.date),
        workType = workType,
        workTypeCustom = workTypeCustom,
        income = income?.toTwoDecimalDoubleIncome(ignore = true),
        incomePerUnit = incomePerUnit?.toTwoDecimalDoubleIncome(ignore = true),
        currency = currency,
        equipment = equipment,
        area = area
    )
}
