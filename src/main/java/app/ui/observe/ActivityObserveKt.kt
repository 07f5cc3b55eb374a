package app.ui.observe

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import app.ui.resource.LoaderState
import app.ui.resource.Resource

fun <Model> AppCompatActivity.observe(livedata: MutableLiveData<Model>, success: (model: Model) -> Unit) {
    livedata.observe(this, Observer {
        success.invoke(it)
    })
}

/**
 * Registers three observers tied to this activity's lifecycle. Failure and loading skip null
 * values, while success forwards every value, null included.
 */
fun <Model> AppCompatActivity.observeResource(
    resource: Resource<Model>,
    success: (model: Model) -> Unit = {},
    failure: (throwable: Throwable) -> Unit = {},
    loading: (loadingState: LoaderState) -> Unit = {}
) {
    resource.success.observe(this, Observer {
        success.invoke(it)
    })

    // A failure event reaches only one observer.
    resource.failure.observe(this, Observer {
        it?.let { failure.invoke(it) }
    })

    resource.loading.observe(this, Observer {
        it?.let { loading.invoke(it) }
    })
}
