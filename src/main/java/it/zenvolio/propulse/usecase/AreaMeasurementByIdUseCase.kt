package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class AreaMeasurementByIdUseCase @Inject constructor(
        private val _SchedulerProvider: SchedulerProvider,
        private val authRepository: UserRepository,
        val areaMeasurementRepository : WorkRepository
) :  UseCaseBase<AreaMeasurementByIdUseCase.Params, Boolean>(_SchedulerProvider) {

  /**
   * The token is fetched first and each emitted token triggers one deleteWamActivity call; if
   * getAccessToken2 fails, no delete is attempted.
   */
  override fun buildUseCaseObservable(params: Params): Observable<Boolean> = authRepository.getAccessToken2().flatMap { areaMeasurementRepository.deleteWamActivity(it,params.id)}



  /**
   * Id is forwarded as is; no blank check.
   */
  data class Params(val id:String) : UseCaseParams()
}
