/*
 * Dialog fragment base that clears its own view cache map after the view is destroyed; subclasses
 * can override clearViewCache to clear more.
 */
package it.zenvolio.propulse.injection.members

import android.annotation.SuppressLint
import app.ui.base.BaseDialogFragment
import it.zenvolio.propulse.settings.Navigator

@SuppressLint("Registered")
open class ViewCacheFragment:BaseDialogFragment(){

    /**
     * This is not injected here, so it must be assigned before it is first read, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var navigator2: Navigator

    private var fragmentViewCache: HashMap<Any, Any>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
            fragmentViewCache?.apply {
                clear()
            }
        }


}
