/*
 * Adds animated fragment replacement to BaseFragment: showFragment swaps a fragment into the
 * content frame and pushes the change onto the back stack. It overrides clearCache so that this
 * class's own cache map is cleared instead of the parent's.
 */
package it.zenvolio.propulse.injection.members

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.topcontierra.kis.R

abstract class NavigationFragment:BaseFragment(){

    private var containerId:Int = R.id.content_frame

    /**
     * Returns null when fragmentManager is null, for example when the fragment is not attached,
     * and showFragment then does nothing.
     */
    private fun beginTransaction(): FragmentTransaction? {
        return fragmentManager?.beginTransaction()?.apply {
            // The order is enter, exit, popEnter, popExit; the last two play when the back stack
            // is popped.
            setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_left, R.anim.exit_to_left)
        }
    }

    fun showFragment(fragmet:Fragment, tag: String) {
        beginTransaction()?.apply {
            replace(containerId, fragmet, tag)
            // A null name records the entry without a name, so pressing back pops it.
            addToBackStack(null)
            commit()
        }
    }
    override fun onDestroyView() {
        // super already calls clearCache, which resolves to this override, so the cache is cleared
        // twice each time the view is destroyed.
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        containerViewCache?.run {
            clear()
        }
    }

    private var containerViewCache: HashMap<Any, Any>?=null
}
