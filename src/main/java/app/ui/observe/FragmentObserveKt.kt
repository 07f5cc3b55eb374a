package app.ui.observe

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ui.resource.LoaderState
import app.ui.resource.Resource

/**
 * Binds to viewLifecycleOwner, so call this only while the fragment's view exists. Observers then
 * stop when the view is destroyed.
 */
fun <Model> Fragment.observeResource(
    resource: Resource<Model>,
    success : (model: Model) -> Unit = {},
    failure: (throwable: Throwable) -> Unit = {},
    loading: (loaderState: LoaderState) -> Unit = {}
) {
    resource.success.observe(viewLifecycleOwner, Observer {
        success.invoke(it)
    })

    // Null values are skipped, as failure and loading carry no meaning without a value.
    resource.failure.observe(viewLifecycleOwner, Observer {
        it?.let { failure.invoke(it) }
    })

    resource.loading.observe(viewLifecycleOwner, Observer {
        it?.let { loading.invoke(it) }
    })
}
