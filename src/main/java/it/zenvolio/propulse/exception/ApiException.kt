/*
 * Groups the API error kinds into one sealed RuntimeException family, so a when over ApiException
 * can be exhaustive. Each subclass is a data class that overrides code and message, so equality,
 * hashCode and copy include both.
 */
package it.zenvolio.propulse.exception

/**
 * message is also handed to RuntimeException, so it shows up in stack traces and logs.
 */
sealed class ApiException(open val code: Int, override val message: String) : RuntimeException(message) {

    data class GenericException(
		override val code: Int,
		override val message: String,
	) :
		ApiException(code, message)

    data class InvalidPayloadException(
		override val code: Int,
		override val message: String,
	) :
		ApiException(code, message)
    data class InvalidSocialLoginException(
        override val code: Int,
        override val message: String,
    ) :
        ApiException(code, message)

    data class NoAuthAccessException(
		override val code: Int,
		override val message: String
	) :
		ApiException(code, message)

    data class NoAuthUpdateException(
		override val code: Int,
		override val message: String
	) :
		ApiException(code, message)

    data class NotFoundObjectException(override val code: Int, override val message: String) :
		ApiException(code, message)
}
