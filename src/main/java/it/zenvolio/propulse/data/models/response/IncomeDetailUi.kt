/*
 * Holds one income entry as the UI edits it, tied to an area and optionally to equipment and a
 * work type; it is Serializable. prettyWorkTypeLabel builds a display label, isEmpty tells whether
 * anything was entered, and reset clears the entry fields but keeps areaId, date, equipment,
 * currency and area.
 */
package it.zenvolio.propulse.data.models.response

import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.ui.income.IncomeStatus
import java.io.Serializable
import org.joda.time.DateTime

data class IncomeDetailUi(
    var id: String? = null,
    var areaId: String,
    var date: DateTime? = null,
    var equipment: EquipmentInfoUiModel? = null,
    var workType: WorkLookupType? = null,
    var workTypeCustom: String? = null,
    var income: Double? = 0.0,
    var incomePerUnit: Double? = 0.0,
    var currency: String? = null,
    var area: AreaDetailUiModel? = null,
    var editingState: IncomeStatus = IncomeStatus.ADDING,
) : Serializable {
    val prettyWorkTypeLabel: String
        get() = workType?.let {
            // With label "Other" and custom text "Pruning" the result is "(Other) - Pruning";
            // empty custom text falls back to the bare label, and a null workType gives an empty
            // string.
            if (it.code == WorkLookupType.OTHER_WORK_TYPE) {
                if (workTypeCustom.isNullOrEmpty()) {
                    it.label
                } else {
                    "(${it.label}) - $workTypeCustom"
                }
            } else {
                it.label
            }
        }.orEmpty()

    /**
     * incomePerUnit is not checked, so after reset, which sets income back to 0.0, the entry
     * counts as empty.
     */
    fun isEmpty(): Boolean = income == 0.0 && workType == null && workTypeCustom == null

    fun reset() {
        incomePerUnit = null
        income = 0.0
        workType = null
        id = null
        workTypeCustom = null
        editingState = IncomeStatus.NONE
    }

}
