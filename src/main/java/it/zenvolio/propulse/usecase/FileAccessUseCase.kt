/*
 * Downloads a file for the current tenant and takes no input.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.DownloadRepository
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class FileAccessUseCase @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository,
    val fileRepository: DownloadRepository
) : UseCaseBase<NoParams, Boolean>(schedulerProvider) {

    /**
     * This needs the full login rather than only the access token, because the download call takes
     * both the tenant from the login's tenant info and its bearer value.
     */
    public override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> {
        return authRepository.getLogin2().flatMap { login ->
            fileRepository.downloadFile(login.tenantInfo.tenant, login.bearer)
        }
    }
}
