/*
 * Declares one operation that returns the app Config as an Observable.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.entity.Config

interface ConfigRepository {

    fun getConfig(): Observable<Config>

}
