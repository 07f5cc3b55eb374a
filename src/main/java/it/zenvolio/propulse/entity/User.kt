/*
 * Holds a user's profile and account fields in a mutable data class, plus helpers that derive
 * login state from userId, a measurement system from presetId and a short display name.
 */
package it.zenvolio.propulse.entity


data class User(
    var userId: String = "",
    var name: String?,
    var surname: String?,
    var username: String?,
    var companyName: String?,
    var email: String?,
    var isExternal: Boolean?,
    var isMultipleDealer: Boolean?,
    var notificationMode: String?,
    var languageId: Int?,
    var login: String?,
    var presetId: Int?,
    var companyId: String?,
    var emailChanged: Boolean?,
    var groupId: Int?,
    var isLoggedUser: Boolean?,
    var isVisibleInNotification: Boolean?,
    var password: String?,
    var passwordOld: String?,
    var mobilePhone: String?,
    var officePhone: String?,
    var currency: String?,
    var currencyCode: String?
) {
    companion object {
        val ID_NOT_LOGGED = "USER_NOT_LOGGED"
        val ID_NEW = "USER_NOT_LOGGED"
    }

    enum class MeasurementType { INTERNATIONAL, UK, US }

    fun isLogged() = userId != ID_NOT_LOGGED

    fun isNew() = userId == ID_NEW

    /**
     * presetId 1 maps to US and 3 to UK, while null or any other value, such as 2, falls back to
     * INTERNATIONAL.
     */
    fun getMeasurementType() = when (presetId) {
        1 -> MeasurementType.US
        3 -> MeasurementType.UK
        else -> MeasurementType.INTERNATIONAL
    }

    // Name reduced to one character followed by a dot, then the surname
    fun getParsedName(): String = StringBuilder().apply {
        // A null or empty name adds no initial, so name "Ann" and surname "Smith" give "A.Smith",
        // and an empty name gives "Smith".
        name?.takeIf { it.isNotEmpty() }?.apply {
            append(first())
            append('.')
        }
        surname?.apply {
            append(this)
        }
    }.toString()
}
