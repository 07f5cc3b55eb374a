/*
 * Base activity that gets an injected ViewModel factory and scheduler provider, and shows or hides
 * a non-cancellable loader dialog. showLoader and hideLoader both go through updateLoader. That
 * method keeps one dialog reference and builds a new dialog on each SHOW.
 */
package app.ui.base

import androidx.lifecycle.ViewModelProvider
import app.base.SchedulerProvider
import app.ui.resource.LoaderState
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

abstract class BaseActivity2 : DaggerAppCompatActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var schedulers: SchedulerProvider

    private var loaderDialog: LoaderDialogFragment? = null

    fun updateLoader(state: LoaderState?) {
        state?.let {
            // A null state does nothing. HIDE dismisses the current dialog but keeps the
            // reference, so a later SHOW dismisses it again before replacing it.
            when (it) {
                LoaderState.SHOW -> {
                    // Dismissing the previous dialog first keeps repeated SHOW calls from stacking
                    // loaders.
                    loaderDialog?.dismiss()
                    loaderDialog = LoaderDialogFragment()
                    loaderDialog?.show(supportFragmentManager.beginTransaction(), "HdxLoaderDialog")
                }
                else -> loaderDialog?.dismiss()
            }
        }
    }

    open fun hideLoader() = updateLoader(LoaderState.HIDE)

    open fun showLoader() = updateLoader(LoaderState.SHOW)

    override fun onPause() {
        // Hide the loader before pausing
        hideLoader()

        super.onPause()
    }
}
