package app.base

import g.a.t

/**
 * Gives the scheduler for background work and the one for UI updates.
 */
interface SchedulerProvider {

    fun ioScheduler(): t

    fun uiScheduler(): t
}
