/*
 * Returns the app configuration by delegating directly to ConfigRepository.getConfig, with no
 * parameters and no access token; the scheduler provider is only handed on to UseCaseBase.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.Config
import it.zenvolio.propulse.repository.ConfigRepository
import javax.inject.Inject

open class GetConfigUseCase @Inject constructor(private val schedulerProvider: SchedulerProvider,
                       private val configRepository: ConfigRepository)
  : UseCaseBase<NoParams, Config>(schedulerProvider) {

  override fun buildUseCaseObservable(params: NoParams): Observable<Config> {
    return configRepository.getConfig()
  }
}
