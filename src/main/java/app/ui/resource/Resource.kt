/*
 * Groups one operation's success, failure and loading live data. The setters use postValue, so any
 * thread may call them, and rapid posts keep only the latest value.
 */
package app.ui.resource

import androidx.lifecycle.MutableLiveData

open class Resource<T>(
    open val success: MutableLiveData<T> = MutableLiveData(),
    val failure: SingleLiveEvent<Throwable> = SingleLiveEvent(),
    val loading: MutableLiveData<LoaderState> = MutableLiveData()) {

    val value: T? get() = success.value

    fun setFailure(error: Throwable) {
        failure.postValue(error)
    }

    fun setLoading(loading: LoaderState) {
        this.loading.postValue(loading)
    }

    fun setSuccess(value: T) {
        success.postValue(value)
    }
}
