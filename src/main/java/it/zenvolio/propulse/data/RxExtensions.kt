/*
 * Kotlin extensions that attach ErrorMapper and EmptyBodyMapper to Observables, so callers can
 * chain them fluently.
 */
package it.zenvolio.propulse.data

import io.reactivex.Observable
import retrofit2.adapter.rxjava2.Result

fun <T> Observable<T>.onErrorCheckRetrofitException()
    : Observable<T> = this.onErrorResumeNext(ErrorMapper)

fun <T> Observable<Result<T>>.handleEmptyBodyResponse()
    : Observable<Boolean> = this.flatMap(EmptyBodyMapper)
