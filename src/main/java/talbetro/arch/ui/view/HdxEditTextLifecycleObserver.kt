package talbetro.arch.ui.view

import android.util.Log

import androidx.lifecycle.r

// QUESTA CLASSE SERVE ALLA VIEW HdxEditText PER AGGIUNGERE IL COMPORTAMENTO RELATIVO AL LIFECYCLE
class HdxEditTextLifecycleObserver : androidx.lifecycle.j_2 {

    /**
     * Must be assigned before the owner's first pause or resume, or reading it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var target: HdxEditText

    @r(androidx.lifecycle.g_2.a_2.ON_PAUSE)
    fun pause() {
        // Logs at error level on every pause before forwarding it to the view.
        Log.e("TAG", "================================>>>> lifecycle owner ON_PAUSE")
        target.pause()
    }

    @r(androidx.lifecycle.g_2.a_2.ON_RESUME)
    fun resume() {
        Log.e("TAG", "================================>>>> lifecycle owner ON_RESUME")
        target.resume()
    }
}
