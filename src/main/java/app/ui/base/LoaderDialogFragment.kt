/*
 * Loading dialog used by the base activity and fragment. It swaps in its own theme, inflates the
 * loader layout and cannot be cancelled by the user, so it closes only when code calls dismiss.
 */
package app.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import it.zenvolio.android.cleanarchitecture.app.R

@SuppressLint("Registered")
open class LoaderDialogFragment : BaseDialogFragment() {
    companion object { }

    @StyleRes
    override fun getTheme(): Int = R.style.DialogFragmentThemeTransparent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Not cancellable
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The view is not attached to container, because the dialog attaches the returned view
        // itself.
        return inflater.inflate(R.layout.hdx_dialog_loader, container, false)
    }
}
