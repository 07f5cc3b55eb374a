/*
 * Pairs a username and a password as strings in one read-only value.
 */
package it.zenvolio.propulse.data.models.request

data class LoginRequest(
    val username: String,
    val password: String
)
