/*
 * Runs Rx observables on the io scheduler and delivers their items and errors to relays on the
 * Android main thread. It also announces loader SHOW and HIDE states on actionRelay. Subclasses
 * call execute, which keeps each subscription in a CompositeDisposable, and dispose cancels them
 * all. After dispose, renewDisposables must be called before execute is used again, because a
 * disposed CompositeDisposable at once disposes anything added to it.
 */
package it.zenvolio.propulse.core.viewmodel

import app.ui.resource.LoaderState
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class LoaderViewModel{

    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * HIDE is sent for every item and again on completion or error, so one execute can produce
     * several HIDE values.
     */
    val actionRelay= PublishRelay.create<LoaderState>()

    /**
     * Receives errors from every executed observable; the success relay never gets them.
     */
    val errorRelay= PublishRelay.create<Throwable>()

    // Shows the loader on subscribe and hides it on the first item or on termination.
    private fun <T> createLoaderSubscription(observable: Observable<T>, successRelay: Relay<T>): Disposable {
        return observable
                .doOnSubscribe {
                    actionRelay.accept(LoaderState.SHOW)
                }
                .doOnNext {
                    actionRelay.accept(LoaderState.HIDE)
                }
                .doOnTerminate {
                    actionRelay.accept(LoaderState.HIDE)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            successRelay.accept(it)
                        }, {
                    errorRelay.accept(it)
                })
    }

    protected fun <T> execute(observable: Observable<T>, successRelay: Relay<T>) {
        disposables.add(createLoaderSubscription(observable, successRelay))
    }

    open fun renewDisposables(){
        disposables.run{
            // Only a disposed container is replaced; a live one keeps its running subscriptions.
            if(isDisposed){
                disposables = CompositeDisposable()
            }
        }
    }

    fun dispose(){
        disposables.dispose()
    }
}
