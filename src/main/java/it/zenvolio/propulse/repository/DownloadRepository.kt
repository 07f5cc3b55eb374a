/*
 * Declares a file download for a tenant that reports its outcome as a Boolean.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable

interface DownloadRepository {

    fun downloadFile(tenant: String, accessToken: String): Observable<Boolean>

}
