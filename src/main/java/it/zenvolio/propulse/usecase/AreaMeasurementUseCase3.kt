/*
 * Deletes an area. The token is fetched first, and each emitted token triggers one deleteArea call
 * with the area id followed by the token.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

open class AreaMeasurementUseCase3 @Inject constructor(
        private val _SchedulerProvider: SchedulerProvider,
        private val authRepository: UserRepository,
        val areaMeasurementRepository : WorkRepository
) :  UseCaseBase<AreaMeasurementUseCase3.Params, Boolean>(_SchedulerProvider) {

  /**
   * id is nullable in Params but !! requires it to be set; a null id throws NullPointerException
   * inside the flatMap lambda, which RxJava turns into an error on the stream.
   */
  override fun buildUseCaseObservable(params: Params): Observable<Boolean> =
          authRepository.getAccessToken2().flatMap{ areaMeasurementRepository.deleteArea(params.id!!,it)
          }

  data class Params( val id:String?) : UseCaseParams()
}
