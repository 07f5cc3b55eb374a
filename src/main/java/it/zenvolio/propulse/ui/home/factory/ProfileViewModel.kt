/*
 * Runs account-related use cases on request and exposes each outcome as a Resource for the view to
 * observe. Every action method builds the use case's params, executes it to get a stream, and
 * hands that stream with its target Resource to the inherited subscribe. Beyond these fields it
 * keeps no mutable state, so the actions can be called in any order. loadUserModel is the only
 * method that joins streams, merging the user, the language list and the measurement list into one
 * UserModel.
 */
package it.zenvolio.propulse.ui.home.factory

import app.ui.resource.Resource
import io.reactivex.functions.Function3
import io.reactivex.Observable
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.Language
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.Measurement
import it.zenvolio.propulse.entity.User
import it.zenvolio.propulse.usecase.ChangeEmailUseCase
import it.zenvolio.propulse.usecase.ChangePasswordUseCase
import it.zenvolio.propulse.usecase.FileAccessUseCase
import it.zenvolio.propulse.usecase.GetLogin
import it.zenvolio.propulse.usecase.GetLoggedUser
import it.zenvolio.propulse.usecase.GetMeasurements
import it.zenvolio.propulse.usecase.LanguageListUseCase
import it.zenvolio.propulse.usecase.LogoutUseCase
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.UpdateUser
import javax.inject.Inject

/**
 * Each injected use case serves one action, except getUserUseCase, which feeds both loadUser and
 * loadUserModel.
 */
class ProfileViewModel @Inject constructor(
        private val logoutUseCase: LogoutUseCase,
        private val getLoginUseCase: GetLogin,
        private val changePasswordUseCase: ChangePasswordUseCase,
        private val forgotPasswordUseCase: ChangeEmailUseCase,
        private val changeInfoUseCase: UpdateUser,
        private val getUserUseCase: GetLoggedUser,
        private val getLanguageUseCase: LanguageListUseCase,
        private val getMeasurementUseCase: GetMeasurements,
        private val downloadFileUseCase: FileAccessUseCase
) : BaseViewModel() {
    /**
     * Each Resource here is the target of exactly one action method below. changePasswordResult is
     * typed Any, so observers get no typed payload from it.
     */
    val logoutResult = Resource<Boolean>()
    val userData = Resource<User>()
    val loginData = Resource<Login>()
    val changePasswordResult = Resource<Any>()
    val changeInfoResult = Resource<User>()
    val forgotPasswordResult = Resource<Boolean>()
    val downloadResult = Resource<Boolean>()
    val userModel = Resource<UserModel>()

    private val regions = listOf("International", "UK", "US")

    fun logout() {
        subscribe(logoutUseCase.execute(NoParams()), logoutResult)
    }

    fun loadUser() {
        subscribe(getUserUseCase.execute(NoParams()), userData)
    }

    fun loadLogin() {
        // The !! turns a null login from GetLogin into a NullPointerException inside map. RxJava
        // delivers that as an error on the stream, not as a value in loginData.
        subscribe(getLoginUseCase.execute(NoParams()).map { it!! }, loginData)
    }

    fun changeInfo(
            userId: String,
            name: String,
            surname: String,
            companyName: String,
            email: String,
            isExternal: Boolean,
            isMultipleDealer: Boolean,
            languageId: Int,
            login: String,
            presetId: Int,
            notificationMode: String,
            companyId: String,
            groupId: Int,
            isLoggedUser: Boolean,
            isVisibleInNotification: Boolean,
            mobilePhone: String,
            officePhone: String
    ) {
        // UpdateUser.Params is built positionally, so this argument order must match its
        // constructor. Swapping two values of the same type, such as name and surname or
        // mobilePhone and officePhone, would still compile.
        subscribe(
                changeInfoUseCase.execute(
                        UpdateUser.Params(
                                userId,
                                name,
                                surname,
                                companyName,
                                email,
                                isExternal,
                                isMultipleDealer,
                                languageId,
                                login,
                                presetId,
                                notificationMode,
                                companyId,
                                groupId,
                                isLoggedUser,
                                isVisibleInNotification,
                                mobilePhone,
                                officePhone
                        )
                ), changeInfoResult
        )
    }

    fun changePassword(newPassword: String, oldPassword: String) {
        subscribe(changePasswordUseCase.execute(ChangePasswordUseCase.Params(newPassword, oldPassword)), changePasswordResult)
    }

    fun forgotPassword(username: String, email: String) {
        // The username and email travel in ChangeEmailUseCase params, and the outcome lands in
        // forgotPasswordResult.
        subscribe(forgotPasswordUseCase.execute(ChangeEmailUseCase.Params(username, email)), forgotPasswordResult)
    }

    fun downloadFile() {
        subscribe(downloadFileUseCase.execute(NoParams()), downloadResult)
    }

    /**
     * A stateless combiner kept as a single object; it only packs the three latest values into a
     * UserModel.
     */
    private object UserModelCombiner : Function3<User, List<Language>, List<Measurement>, UserModel> {
        override fun apply(user: User, languages: List<Language>, preset: List<Measurement>): UserModel = UserModel(user, languages, preset)
    }

    fun loadUserModel() {
        // combineLatest emits nothing until each of the three streams has emitted once. After that
        // it emits again whenever any of them emits, pairing the new value with the latest of the
        // other two. If one stream completes without emitting, no UserModel is produced.
        val combined = Observable.combineLatest(
                getUserUseCase.execute(NoParams()),
                getLanguageUseCase.execute(NoParams()),
                getMeasurementUseCase.execute(NoParams()), UserModelCombiner
        )
        subscribe(combined, userModel)
    }

    /**
     * The value emitted into userModel. preset holds the whole measurement list, not a single
     * entry.
     */
    data class UserModel(val user: User, val languages: List<Language>, val preset: List<Measurement>)
}
