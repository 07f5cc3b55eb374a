/*
 * Starts the remote download through executeOrRestore, so calls that overlap share one pending
 * request.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import javax.inject.Inject

class DownloadRepositoryImpl @Inject constructor(private val mRemoteDataSource: ApiService) : BaseRepository(),
    DownloadRepository {

    override fun downloadFile(
        tenant: String,
        accessToken: String
    ): Observable<Boolean> {
        // The tag leaves out tenant and accessToken. A call with other values made while a
        // download is pending gets that download's result, and its own remote call is never
        // subscribed.
        return executeOrRestore("DOWNLOAD_FILE",
            mRemoteDataSource.downloadFile(tenant, accessToken))
    }

}
