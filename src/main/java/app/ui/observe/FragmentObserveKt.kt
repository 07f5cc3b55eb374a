/*
 * Fragment versions of the resource observe helpers. They pass viewLifecycleOwner, so observers
 * end with the view, and they must be called while the fragment has a view.
 */
package app.ui.observe

import androidx.fragment.app.Fragment
import app.ui.resource.LoaderState
import app.ui.resource.Resource

fun <Model> Fragment.observeResource(
    resource: Resource<Model>,
    onSuccess : (model: Model) -> Unit = {},
    onError: (throwable: Throwable) -> Unit = {},
    onLoading: (loaderState: LoaderState) -> Unit = {}
) = observeResource(viewLifecycleOwner, resource, onSuccess, onError, onLoading)

fun <Model> Fragment.observe(
    resource: Resource<Model>,
    onSuccess : (model: Model) -> Unit = {},
    onError: (throwable: Throwable) -> Unit = {},
    onLoading: (loaderState: LoaderState) -> Unit = {}
) = observeResource(viewLifecycleOwner, resource, onSuccess, onError, onLoading)
