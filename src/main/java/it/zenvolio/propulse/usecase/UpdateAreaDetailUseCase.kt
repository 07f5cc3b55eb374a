/*
 * Saves edits to an area by fetching an access token and then sending the AreaDetail's id, the
 * detail itself and the token to WorkRepository.updateArea.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AreaDetail
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

/**
 * schedulerProvider is only passed on to UseCaseBase and is not kept as a property of this class.
 */
open class UpdateAreaDetailUseCase @Inject constructor(
    schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    private val areaMeasurementRepository: WorkRepository
) : UseCaseBase<UpdateAreaDetailUseCase.Params, AreaDetail>(schedulerProvider) {

    /**
     * A null id is sent as an empty string. For example, an AreaDetail whose id is null results in
     * updateArea("", detail, token).
     */
    override fun buildUseCaseObservable(params: Params): Observable<AreaDetail> {
        return authRepository.getAccessToken2().flatMap { token ->
            areaMeasurementRepository.updateArea(
                params.areaDetail.id ?: "",
                params.areaDetail,
                token
            )
        }
    }

    data class Params(val areaDetail: AreaDetail) : UseCaseParams()
}
