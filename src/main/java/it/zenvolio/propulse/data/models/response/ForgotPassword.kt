/*
 * Carries one non-null message string as its only data.
 */
package it.zenvolio.propulse.data.models.response

data class ForgotPassword(
    val message: String
)
