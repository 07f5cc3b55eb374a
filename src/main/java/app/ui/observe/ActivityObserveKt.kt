/*
 * Extension helpers that subscribe callbacks to live data, with the activity as lifecycle owner so
 * observers are removed when it is destroyed. observeResource and the Resource overload of observe
 * both delegate to the top-level observeResource. That function wires the success, failure and
 * loading streams to their callbacks, and each default callback does nothing.
 */
package app.ui.observe

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import app.ui.resource.LoaderState
import app.ui.resource.Resource

/**
 * Forwards every emitted value, null included, but only while the activity is at least started.
 */
fun <Model> AppCompatActivity.observe(livedata: MutableLiveData<Model>, success: (model: Model) -> Unit) {
    livedata.observe(this, Observer {
        success.invoke(it)
    })
}

fun <Model> AppCompatActivity.observeResource(
    resource: Resource<Model>,
    onSuccess: (model: Model) -> Unit = {},
    onError: (throwable: Throwable) -> Unit = {},
    onLoading: (loadingState: LoaderState) -> Unit = {}
) = observeResource(this, resource, onSuccess, onError, onLoading)

fun <Model> AppCompatActivity.observe(
    resource: Resource<Model>,
    onSuccess: (model: Model) -> Unit = {},
    onError: (throwable: Throwable) -> Unit = {},
    onLoading: (loadingState: LoaderState) -> Unit = {}
) = observeResource(this, resource, onSuccess, onError, onLoading)

/**
 * Registers three observers tied to the owner's lifecycle. Failure and loading skip null
 * values, while success forwards every value, null included.
 */
fun <Model> observeResource(
    owner: LifecycleOwner,
    resource: Resource<Model>,
    onSuccess: (model: Model) -> Unit = {},
    onError: (throwable: Throwable) -> Unit = {},
    onLoading: (loadingState: LoaderState) -> Unit = {}
) {
    resource.success.observe(owner, Observer {
        onSuccess.invoke(it)
    })

    // failure is a SingleLiveEvent, so each posted error reaches only one observer, and only once,
    // even if several are registered.
    resource.failure.observe(owner, Observer {
        it?.let { onError.invoke(it) }
    })

    resource.loading.observe(owner, Observer {
        it?.let { onLoading.invoke(it) }
    })
}
