/*
 * Holds the old and new passwords for a password-change request.
 */
package it.zenvolio.propulse.data.models.request

data class ChangePasswordRequest(
    val newPassword: String,
    val oldPassword: String
)
