package app.base.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.base.SchedulerProvider
import app.ui.resource.LoaderState
import app.ui.resource.Resource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Runs observables for a screen and hands their progress, values and errors to a [Resource].
 * The subscriptions end when the view model is cleared.
 */
abstract class ViewModelBase(private val schedulerProvider: SchedulerProvider) : ViewModel() {

    /**
     * A single container holds every subscription of this view model, so onCleared can end them
     * all in one call.
     */
    private val disposables = CompositeDisposable()

    // Shows the loader on subscribe and hides it on the first item or on termination.
    protected fun <T> subscribe(observable: Observable<T>, resource: Resource<T>) {
        // Because subscribeOn comes before doOnSubscribe, SHOW is set on the thread that calls
        // subscribe, not on the ui scheduler. The later callbacks run on the ui scheduler. HIDE is
        // set on every item, not only the first. Disposal through onCleared does not run
        // doOnTerminate, so no HIDE is sent then.
        disposables.add(observable
            .subscribeOn(schedulerProvider.ioScheduler())
            .observeOn(schedulerProvider.uiScheduler())
            .doOnSubscribe { resource.setLoading(LoaderState.SHOW) }
            .doOnNext { resource.setLoading(LoaderState.HIDE) }
            .doOnTerminate { resource.setLoading(LoaderState.HIDE) }
            .subscribe({ resource.setSuccess(it) }, { resource.setFailure(it) }))
    }

    // Runs the observable for what it does; its values and its error are dropped.
    protected fun <T> subscribe(observable: Observable<T>) {
        // The empty error consumer stops an error from reaching RxJavaPlugins.onError, which by
        // default throws on the thread that raised it.
        disposables.add(observable
            .subscribeOn(schedulerProvider.ioScheduler())
            .observeOn(schedulerProvider.uiScheduler())
            .subscribe({}, {}))
    }

    /**
     * clear disposes the subscriptions but leaves the container open for later adds, where dispose
     * would not. It runs before super.onCleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
