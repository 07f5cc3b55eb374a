/*
 * Fetches fuel consumption rows for a set of units. An access token comes from the user
 * repository, then the equipment repository's report is requested with the unit ids, date range
 * and sort settings from Params, and its list is emitted unchanged.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.FuelConsumptionResponse
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class GetFuelConsumptionUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                private val authRepository: UserRepository,
                                val reportRepository: EquipmentRepository)
  : UseCaseBase<GetFuelConsumptionUseCase.Params, List<FuelConsumptionResponse>>(schedulerProvider) {

  /**
   * All five values pass through untouched; no date parsing or sort validation happens in this
   * class.
   */
  data class Params(
      val unitIds: List<String>,
      val fromDate: String,
      val toDate: String,
      val sortBy: String,
      val sortDir: String) : UseCaseParams()

  override fun buildUseCaseObservable(params: Params): Observable<List<FuelConsumptionResponse>> {
    /**
     * The argument order differs from Params: the token goes second, right after unitIds, ahead of
     * the dates and sort fields.
     */
    return authRepository.getAccessToken2().flatMap { accessToken ->
      reportRepository.getFuelConsumptionReport(
          params.unitIds,
          accessToken,
          params.fromDate,
          params.toDate,
          params.sortBy,
          params.sortDir)
    }
  }
}
