/*
 * Reads and records a user's disclaimer acceptance through UserRepository, and exposes UI
 * resources for the outcome.
 */
package it.zenvolio.propulse.ui.home.factory

import app.ui.resource.Resource
import io.reactivex.Observable
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

class DisclaimerViewModel @Inject constructor(private val authRepository: UserRepository) : BaseViewModel() {
    val accepted = Resource<Boolean>()
    val acceptAction = Resource<Boolean>()

    fun getDisclaimerStatus(userId: String): Observable<UserDisclaimerStatus> {
        // Each preference map becomes a one-item status Observable through DisclaimerStatusMapper,
        // which flatMap with DisclaimerPassThrough flattens into plain status emissions.
        return authRepository.getPreferencesForUser(userId).map(DisclaimerStatusMapper)
            .flatMap(DisclaimerPassThrough)
    }

    /**
     * The version string here is the same one DisclaimerStatusMapper compares stored values
     * against.
     */
    fun saveDisclaimerAccepted(userId: String): Observable<Boolean> =
        authRepository.addDisclaimer("$userId||4.8.0")

    fun accept() {
        // Only signals acceptAction and stores nothing; saveDisclaimerAccepted has to be called
        // separately to persist acceptance.
        acceptAction.setSuccess(true)
    }
}
