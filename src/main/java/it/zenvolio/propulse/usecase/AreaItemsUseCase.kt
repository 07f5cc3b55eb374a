/*
 * Fetches a page of area items matching a name: buildUseCaseObservable first asks the user
 * repository for an access token, then flat-maps each emitted token into the work repository's
 * area-item request, so no area request starts before a token arrives.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.AreaItem
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class AreaItemsUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                  private val authRepository: UserRepository,
                                  val areaMeasurementRepository: WorkRepository) :
        UseCaseBase<AreaItemsUseCase.Params, List<AreaItem?>>(schedulerProvider){


    override fun buildUseCaseObservable(params: Params): Observable<List<AreaItem?>>  {
        return authRepository.getAccessToken2().flatMap {
            areaMeasurementRepository.getAreaItems(params.name, params.start, params.limit, it)
        }
    }

    /**
     * The name may be null; start and limit go to the repository unchanged.
     */
    data class Params(val name: String?, val start: Int, val limit: Int) : UseCaseParams()
}
