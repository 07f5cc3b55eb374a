/*
 * Holds the username and email for a forgot-password request.
 */
package it.zenvolio.propulse.data.models.request

data class ForgotPasswordRequest(
    val username: String,
    val email: String
)
