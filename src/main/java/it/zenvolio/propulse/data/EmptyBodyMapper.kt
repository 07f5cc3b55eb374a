package it.zenvolio.propulse.data

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.adapter.rxjava2.Result

/**
 * Handle the case when API calls return only a 2xx status code with no body
 */
internal object EmptyBodyMapper : Function<Result<*>, ObservableSource<out Boolean>> {
    override fun apply(t: Result<*>): ObservableSource<out Boolean> {
        // A null response, as in a network-error Result, falls through to the body check and so
        // becomes an error.
        return when (t.response()?.code()) {
            200 -> Observable.just(true)
            201 -> Observable.just(true)
            204 -> Observable.just(true)
            else -> if (t.response()?.body() != null) {
                Observable.just(true)
            } else {
                Observable.error(Throwable()) // No success code and no body: generic error
            }
        }
    }
}
