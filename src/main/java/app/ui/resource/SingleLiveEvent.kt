package app.ui.resource

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Live data that hands each new value to its observer only once.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * True while the last value set has not yet been delivered.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // All observers share the one pending flag, so the first observer to run clears it and the
        // rest miss the value.
        if (hasActiveObservers()) {
            Timber.w("Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal live data and forward only pending values
        super.observe(owner, Observer<T> {
            // The flag is checked and cleared in one step, so a value is delivered at most once,
            // including on re-subscription after a configuration change.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        // Mark the value as not yet delivered
        pending.set(true)
        super.setValue(value)
    }
}
