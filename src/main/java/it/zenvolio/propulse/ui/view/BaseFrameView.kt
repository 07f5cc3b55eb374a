/*
 * Custom FrameLayout base that binds callbacks to a LoaderViewModel's relays. observeModel
 * subscribes to a success relay and to the model's errorRelay and actionRelay, and it keeps all
 * three subscriptions until the view is detached. Both constructors call the abstract init, so
 * subclass set-up runs during construction.
 */
package it.zenvolio.propulse.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.resource.LoaderState
import com.jakewharton.rxrelay2.Relay
import io.reactivex.disposables.CompositeDisposable
import it.zenvolio.propulse.core.viewmodel.LoaderViewModel

abstract class BaseFrameView:FrameLayout{

    /**
     * init runs before the subclass's own property initializers, so subclass fields read there are
     * still unset, and values written there can be overwritten.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    private val disposables = CompositeDisposable()

    abstract fun init()

    override fun onDetachedFromWindow() {
        // clear, unlike dispose, leaves the container usable, so observeModel can subscribe again
        // after the view is reattached.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * The default callbacks ignore their events, so callers pass only the ones they need.
     */
    fun <Model> observeModel(successRelay:Relay<Model>,
                             customViewModel:LoaderViewModel,
                             success:(Model)->Unit = {},
                             failure:(Throwable)->Unit = {},
                             loading: (LoaderState) -> Unit = {}){

        // No scheduler is set here, so callbacks run on whatever thread the relay emits on.
        successRelay.subscribe {
            success.invoke(it)
        }.apply {
            disposables.add(this)
        }


        // errorRelay and actionRelay belong to the model, so each observeModel call on the same
        // model adds another subscriber, and the callbacks fire once per call.
        customViewModel.errorRelay
                .subscribe {
                    failure.invoke(it)
                }.apply {
                    disposables.add(this)
                }


        customViewModel.actionRelay
                .subscribe {
                    loading.invoke(it)
                }.apply {
                    disposables.add(this)
                }


    }
}
