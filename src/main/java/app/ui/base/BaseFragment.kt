/*
 * Base fragment with the same injected factory, schedulers and loader dialog handling as the base
 * activity. It adds a CompositeDisposable for RxJava subscriptions, which is disposed in
 * onDestroy.
 */
package app.ui.base

import androidx.lifecycle.ViewModelProvider
import app.base.SchedulerProvider
import app.ui.resource.LoaderState
import dagger.android.support.DaggerFragment
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

abstract class BaseFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var schedulers: SchedulerProvider

    private var loaderDialog: LoaderDialogFragment? = null

    /**
     * After onDestroy disposes this composite, anything added to it later is disposed at once
     * instead of being kept.
     */
    open val disposables = CompositeDisposable()

    fun updateLoader(state: LoaderState?) {
        state?.let {
            when (it) {
                LoaderState.SHOW -> {
                    loaderDialog?.dismiss()
                    loaderDialog = LoaderDialogFragment()
                    // fragmentManager is null when the fragment is not attached, so calling
                    // showLoader then throws on the non-null assertion.
                    loaderDialog?.show(fragmentManager!!.beginTransaction(), "HdxLoaderDialog")
                }
                else -> loaderDialog?.dismiss()
            }
        }
    }

    open fun hideLoader() = updateLoader(LoaderState.HIDE)

    open fun showLoader() = updateLoader(LoaderState.SHOW)

    override fun onDestroy() {
        // Release the subscriptions held by the disposables
        disposables.dispose()

        super.onDestroy()
    }

    override fun onPause() {
        // Hide the loader before pausing
        hideLoader()

        super.onPause()
    }
}
