/*
 * Retrieves an equipment calendar for a date range and a list of units. The user repository
 * supplies an access token, and only once it is emitted does the equipment repository request run
 * with the token, both range bounds and the unit ids.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.EquipmentCalendar
import it.zenvolio.propulse.repository.EquipmentRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class EquipmentCalendarUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val reportRepository: EquipmentRepository

) : UseCaseBase<EquipmentCalendarUseCase.Params, EquipmentCalendar>(schedulerProvider) {

    public override fun buildUseCaseObservable(params: EquipmentCalendarUseCase.Params): Observable<EquipmentCalendar> {
        return authRepository.getAccessToken2().flatMap { accessToken ->
            reportRepository.getEquipmentCalendar(
                accessToken,
                params.fromDate,
                params.toDate,
                params.unitIds
            )
        }
    }

    /**
     * fromDate and toDate are Long values passed through unchanged. Unlike the alarm list
     * parameters, unitIds is a read-only List.
     */
    data class Params(
        val fromDate: Long,
        val toDate: Long,
        val unitIds: List<String>
    ) : UseCaseParams()

}
