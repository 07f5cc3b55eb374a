/*
 * Fetches the list of work lookup types: the user repository's access token is the only argument
 * passed to the work repository's getWorkLookupTypes, and the resulting list is emitted unchanged.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.WorkLookupType
import it.zenvolio.propulse.repository.UserRepository
import it.zenvolio.propulse.repository.WorkRepository
import javax.inject.Inject

class GetWorkLookupTypesUseCase2 @Inject constructor(private val schedulerProvider: SchedulerProvider,
                                private val authRepository: UserRepository,
                                val areaMeasurementRepository: WorkRepository)
  : UseCaseBase<NoParams, List<WorkLookupType>>(schedulerProvider) {



  override fun buildUseCaseObservable(params: NoParams): Observable<List<WorkLookupType>> {
    // NoParams is ignored; the request depends only on the token, and a token error skips it.
    return authRepository.getAccessToken2().flatMap { accessToken ->
      areaMeasurementRepository.getWorkLookupTypes(
          accessToken
      )
    }
  }
}
