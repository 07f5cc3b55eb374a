package app.view

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Runs the action on a click, ignoring the clicks that follow it within half a second.
 */
fun View.clicks(action: () -> Unit): Disposable =
    RxView.clicks(this)
        .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribe { action() }
