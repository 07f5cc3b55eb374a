/*
 * Sends an edited user profile to UserRepository. It first gets an access token, then calls
 * updateUser with every field from Params plus that token, and emits the User the repository
 * returns.
 */
package it.zenvolio.propulse.usecase

import app.base.SchedulerProvider
import app.base.usecase.UseCaseBase
import io.reactivex.Observable
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.repository.UserRepository
import javax.inject.Inject

open class UpdateUser @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val authRepository: UserRepository
) : UseCaseBase<UpdateUser.Params, User>(schedulerProvider) {

    /**
     * Params fields map one-to-one onto updateUser arguments, but some names change: isExternal
     * becomes external, isMultipleDealer becomes multipleDealer, isVisibleInNotification becomes
     * visibleInNotification, and the token goes in as auth. If getAccessToken2 fails, updateUser
     * is not called.
     */
    override fun buildUseCaseObservable(params: Params): Observable<User> =
        authRepository.getAccessToken2().flatMap { token ->
            authRepository.updateUser(
                userId = params.userId,
                name = params.name,
                surname = params.surname,
                companyName = params.companyName,
                email = params.email,
                external = params.isExternal,
                multipleDealer = params.isMultipleDealer,
                languageId = params.languageId,
                login = params.login,
                presetId = params.presetId,
                notificationMode = params.notificationMode,
                companyId = params.companyId,
                groupId = params.groupId,
                isLoggedUser = params.isLoggedUser,
                visibleInNotification = params.isVisibleInNotification,
                mobilePhone = params.mobilePhone,
                officePhone = params.officePhone,
                auth = token
            )
        }

    /**
     * All seventeen fields are required and non-null, so even a partial update must supply every
     * value.
     */
    data class Params(
        val userId: String,
        val name: String,
        val surname: String,
        val companyName: String,
        val email: String,
        val isExternal: Boolean,
        val isMultipleDealer: Boolean,
        val languageId: Int,
        val login: String,
        val presetId: Int,
        val notificationMode: String,
        val companyId: String,
        val groupId: Int,
        val isLoggedUser: Boolean,
        val isVisibleInNotification: Boolean,
        val mobilePhone: String,
        val officePhone: String
    ) : UseCaseParams()
}
