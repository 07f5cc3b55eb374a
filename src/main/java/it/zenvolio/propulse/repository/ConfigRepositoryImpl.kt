/*
 * Fetches the Config from the remote API through executeOrRestore, so calls that overlap share one
 * request instead of each starting its own.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.entity.Config
import javax.inject.Inject

class ConfigRepositoryImpl @Inject constructor(private val mRemoteDataSource: ApiService) : BaseRepository(),
    ConfigRepository {

    override fun getConfig(): Observable<Config> {
        // The tag never changes, so any call made while a request is still pending gets that
        // request's result.
        return executeOrRestore("APP_VERSION", mRemoteDataSource.getConfig())
    }

}
