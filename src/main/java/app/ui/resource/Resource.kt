package app.ui.resource

import androidx.lifecycle.o

/**
 * Groups the value, error and progress streams of one request. Errors are single events, so a
 * failure is not delivered again to a new observer.
 */
open class Resource<T>(
    open val success: o<T> = o(),
    val failure: SingleLiveEvent<Throwable> = SingleLiveEvent(),
    val loading: o<LoaderState> = o()) {

    /**
     * Null until a success value has been set.
     */
    val value: T? get() = success.e()

    fun setFailure(error: Throwable) {
        failure.k(error)
    }

    fun setLoading(loading: LoaderState) {
        this.loading.k(loading)
    }

    fun setSuccess(value: T) {
        success.k(value)
    }
}
