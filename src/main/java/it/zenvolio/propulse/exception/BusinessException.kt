package it.zenvolio.propulse.exception

import java.io.IOException

/**
 * Error that did not come from an HTTP response: network, timeout or any other failure.
 */
class BusinessException(message: String?, cause: Throwable?) : RuntimeException(message, cause) {

    companion object {
        /**
         * The three factories build the same exception from the cause's message, which may be
         * null. Callers cannot tell by type which one was used.
         */
        fun generic(t: Throwable) = BusinessException(t.message, t)

        fun network(t: IOException) = BusinessException(t.message, t)

        fun timeout(t: IOException) = BusinessException(t.message, t)
    }
}
