/*
 * Carries a user's profile, contact, company and notification settings for a change-info request;
 * it is an immutable data class, so edits go through copy.
 */
package it.zenvolio.propulse.data.models.request

data class ChangeInfoRequest(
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
    val officePhone: String,
    val userid: String
)
