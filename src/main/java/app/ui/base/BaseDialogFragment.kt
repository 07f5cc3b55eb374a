/*
 * Base dialog fragment that gets an injected ViewModel factory and scheduler provider, and applies
 * the theme returned by getTheme.
 */
package app.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.annotation.StyleRes
import androidx.lifecycle.ViewModelProvider
import app.base.SchedulerProvider
import dagger.android.support.DaggerDialogFragment
import it.zenvolio.android.cleanarchitecture.app.R
import javax.inject.Inject

@SuppressLint("Registered")
open class BaseDialogFragment : DaggerDialogFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var schedulers: SchedulerProvider

    @StyleRes
    override fun getTheme(): Int = R.style.DialogFragmentTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the overridable getTheme value lets subclasses such as LoaderDialogFragment get
        // their own style without overriding onCreate.
        setStyle(STYLE_NORMAL, theme)
    }
}
