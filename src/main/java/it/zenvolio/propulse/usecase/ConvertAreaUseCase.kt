/*
 * Converts an area measurement to another unit: it fetches an access token, then has
 * WorkRepository update the given AreaConvert with that token and the target unit, emitting the
 * AreaConvert the repository returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class ConvertAreaUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val areaMeasurementRepository: WorkRepository
) : UseCaseBase<ConvertAreaUseCase.Params, AreaConvert>(schedulerProvider) {

    override fun buildUseCaseObservable(params: Params): Observable<AreaConvert> {
        // A null toUnit falls back to the unit code "RAI". For example, Params(convert, null)
        // sends "RAI", while Params(convert, "X") sends "X".
        return authRepository.getAccessToken2().flatMap { token ->
            areaMeasurementRepository.updateAreaConvert(
                token,
                params.areaConvert,
                params.toUnit ?: "RAI"
            )
        }
    }

    data class Params(val areaConvert: AreaConvert, val toUnit: String?) : UseCaseParams()
}
