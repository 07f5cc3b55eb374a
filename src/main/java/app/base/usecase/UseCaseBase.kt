package app.base.usecase

import app.base.SchedulerProvider
import io.reactivex.Observable

/**
 * A use case builds one observable from its params; execute runs it on the io scheduler and
 * delivers on the ui scheduler.
 */
abstract class UseCaseBase<P, R>(private val schedulerProvider: SchedulerProvider) {

    /**
     * This is called as soon as execute runs, not when the result is subscribed.
     */
    abstract fun buildUseCaseObservable(params: P): Observable<R>

    /**
     * If the result is also passed to ViewModelBase.subscribe, this subscribeOn is the one nearest
     * the source, so it decides the subscription thread.
     */
    fun execute(params: P): Observable<R> =
        buildUseCaseObservable(params)
            .subscribeOn(schedulerProvider.ioScheduler())
            .observeOn(schedulerProvider.uiScheduler())
}
