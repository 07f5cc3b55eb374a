/*
 * Loads the equipment status report for a time range and publishes it through `results` as a list
 * that pairs each piece of equipment with its statuses. The range goes to the use case as epoch
 * milliseconds.
 */
package it.zenvolio.propulse.ui.home.report.equipmentstatus

import app.ui.resource.Resource
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus
import it.zenvolio.propulse.usecase.GetEquipmentStatuses
import org.joda.time.DateTime
import org.joda.time.chrono.GregorianChronology
import javax.inject.Inject

class EquipmentStatusViewModel @Inject constructor(private val getEquipUseReportUseCase: GetEquipmentStatuses)
    : BaseViewModel() {

    var from: DateTime = DateTime.now(GregorianChronology.getInstance()).withTimeAtStartOfDay()

    var to: DateTime = DateTime.now(GregorianChronology.getInstance())

    val results = Resource<List<Pair<EquipmentInfo, List<EquipmentStatus>>>>()

    fun loadReport(fromDate: DateTime, toDate: DateTime) {
        subscribe(getEquipUseReportUseCase.execute(GetEquipmentStatuses.Params(fromDate.millis, toDate.millis))
                .map { list -> list.map { it.first to it.second.orEmpty() } }, results)
    }

}
