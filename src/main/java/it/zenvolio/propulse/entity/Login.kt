/*
 * Holds a user session (identity, token, tenant, permissions, settings), with a not-logged
 * placeholder and helpers for the auth header and area unit.
 */
package it.zenvolio.propulse.entity

data class Login constructor(
    var userId: String = "",
    var username: String,
    var accessToken: String,
    var loginTimestamp: Long?,
    var tenantInfo: TenantInfo,
    var acl: List<String>,
    var userSetting: UserSettings?,
    var currency: String? = null,
    var currencyCode: String? = null,
    var feature: List<String>?
) {

    /**
     * Finds the first unit setting coded AREA; null if settings, their list or a match is missing.
     */
    fun areaUnitSetting(): UserMuSetting? {
        return userSetting?.userMuSettings?.find {
            it.muTypeCode == "AREA"
        }
    }

    companion object {
        val ID_NOT_LOGGED = ""

        fun createNotLogged(
        ): Login {

            return Login(
                ID_NOT_LOGGED,
                "",
                "",
                null,
                TenantInfo.createEmpty(),
                emptyList(),
                UserSettings(),
                feature = emptyList()
            )

        }
    }

    val bearer: String
        get() = "Bearer $accessToken"

    /**
     * False for the placeholder, whose id is empty, or for an empty token.
     */
    val isValid: Boolean
        get() = userId != ID_NOT_LOGGED && accessToken.isNotEmpty()
}
