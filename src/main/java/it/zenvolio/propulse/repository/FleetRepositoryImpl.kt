/*
 * Fetches the fleet list from the remote API through executeOrRestore.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.entity.Fleet
import javax.inject.Inject

class FleetRepositoryImpl @Inject constructor(
    private val mRemoteDataSource: ApiService
) : BaseRepository(), FleetRepository {

    override fun getFleetList(authToken: String): Observable<List<Fleet>> {

        // The tag leaves out authToken, so a call made while a request is pending gets that
        // request's list even if it passes a different token.
        return executeOrRestore(
            tag = "GET_FLEET_LIST",
            upstream = mRemoteDataSource.getFleets(authToken)
        )
    }
}
