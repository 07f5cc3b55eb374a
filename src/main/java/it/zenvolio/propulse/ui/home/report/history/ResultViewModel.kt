/*
 * Loads the history report screen's data into two Resources that the screen observes. loadUnits
 * fills units from the selected-equipment use case. fetchHistory fills history for a period.
 * BaseViewModel.subscribe connects each stream to its Resource.
 */
package it.zenvolio.propulse.ui.home.report.history

import app.ui.resource.Resource
import it.zenvolio.propulse.core.model.HistoryItemUiModel
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.usecase.EquipmentListUseCase
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.ReportHistoryUseCase
import org.joda.time.DateTime
import javax.inject.Inject

/**
 * The history report of the selected equipment: the selected units, then the positions of the
 * period with the bounding box that holds them.
 */
class ResultViewModel @Inject constructor(
    private val getSelectedItemUseCase: EquipmentListUseCase,
    private val getHistoryReportUseCase: ReportHistoryUseCase
) : BaseViewModel() {

    private val units = Resource<List<EquipmentInfo>>()
    private val history = Resource<Pair<BoundingBox, List<HistoryItemUiModel>>>()

    fun getUnits() = units

    fun getHistory() = history

    fun loadUnits() {
        subscribe(getSelectedItemUseCase.execute(NoParams()), units)
    }

    /**
     * The period is sent as epoch milliseconds. The bounding box is kept as the first part of the
     * result, and each position is converted to its UI model.
     */
    fun fetchHistory(from: DateTime, to: DateTime) {
        subscribe(
            getHistoryReportUseCase.execute(ReportHistoryUseCase.Params(from.millis, to.millis))
                .map { report -> Pair(report.first, report.second.map { it.toUiModel() }) },
            history
        )
    }
}
