/*
 * Relays each ON_PAUSE and ON_RESUME of the lifecycle owner it is added to onto the HdxTextView in
 * target, logging the event first.
 */
package talbetro.arch.ui.view

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

// QUESTA CLASSE SERVE ALLA VIEW HdxTextView PER AGGIUNGERE IL COMPORTAMENTO RELATIVO AL LIFECYCLE
class HdxTextViewLifecycleObserver : LifecycleObserver {

    /**
     * Has to be set before the owner pauses or resumes, or the handlers throw
     * UninitializedPropertyAccessException.
     */
    internal lateinit var target: HdxTextView

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        Log.e("TAG", "================================>>>> lifecycle owner ON_PAUSE")
        target.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        Log.e("TAG", "================================>>>> lifecycle owner ON_RESUME")
        target.resume()
    }
}
