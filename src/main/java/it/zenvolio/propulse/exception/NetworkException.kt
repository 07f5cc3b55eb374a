package it.zenvolio.propulse.exception

/**
 * Failure to reach the server.
 */
class NetworkException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
