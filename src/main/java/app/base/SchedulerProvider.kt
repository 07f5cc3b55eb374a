/*
 * Abstracts the RxJava schedulers used for background I/O and UI work.
 */
package app.base

import io.reactivex.Scheduler

interface SchedulerProvider {

    fun ioScheduler(): Scheduler

    fun uiScheduler(): Scheduler
}
