/*
 * Base fragment that receives a Navigator and an AnalyticsTracker by injection. It tags each
 * screen with its runtime class name and clears its view cache when the view is destroyed.
 */
package it.zenvolio.propulse.injection.members

import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.settings.Navigator
import javax.inject.Inject

abstract class BaseFragment:app.ui.base.BaseFragment(){

    @Inject lateinit var navigator:Navigator
    @Inject lateinit var analytics:AnalyticsTracker
    /**
     * javaClass is the runtime class, so each subclass gets its own name here.
     */
    val screenTag:String = this.javaClass.simpleName

    private var viewCache: HashMap<Any, Any>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache(){
        // The ?. call does nothing while the cache is null.
        viewCache?.apply {
            clear()
        }
    }
}
