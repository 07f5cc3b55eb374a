/*
 * Emits the Boolean returned by the user repository's preloadEquipmentIcons call, which is
 * returned directly with no other login check in this class.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class IsLoggedIn @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository): UseCaseBase<NoParams, Boolean>(schedulerProvider) {

    override fun buildUseCaseObservable(params: NoParams): Observable<Boolean> {
        // Pre-loads the equipment icons with the stored access token.
        return authRepository.preloadEquipmentIcons()
    }

}
