/*
 * Serves the equipment queries from the remote API and sends each one through executeOrRestore.
 * Each tag is built from the call's identifying arguments, so only matching calls share a pending
 * request. The initial bounding box request also records every box it receives in a field.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.api.ApiService
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.Equipment
import javax.inject.Inject

class EquipmentRepositoryImpl2 @Inject constructor(
    private val mRemoteDataSource: ApiService,
    private val mPreferencesDataSource: SessionStore
) : BaseRepository(), EquipmentRepository2 {

    /**
     * Null until getInitialBoundingBox's remote call emits a box, then overwritten with each new
     * box.
     */
    private var initialBoundingBox: BoundingBox? = null

    /**
     * The equipmentId in the tag keeps requests for different equipment apart. Repeated calls for
     * the same id while a request is pending share it, even if the token differs.
     */
    override fun getEquipmentInfo(authToken: String, equipmentId: String) =
        executeOrRestore(
            "GET_EQUIPMENT_INFO_$equipmentId",
            mRemoteDataSource.getEquipmentInfo(authToken, equipmentId)
        )


    /**
     * Tagged by fleetId in the same way, so each fleet gets its own pending request.
     */
    override fun getEquipmentInfoByFleet(authToken: String, fleetId: String) =
        executeOrRestore(
            "GET_EQUIPMENT_INFO_FROM_FLEETID_$fleetId",
        mRemoteDataSource.getEquipmentInfos(authToken, fleetId)
    )

    override fun getEquipments(
        authToken: String,
        boundingBox: BoundingBox,
        zoomLevel: Int
    ): Observable<List<Equipment>> {

        // The tag includes boundingBox and zoomLevel, so each area and zoom level gets its own
        // results.
        return executeOrRestore(
            tag = "GET_EQUIPMENTS_${boundingBox}_$zoomLevel",
            upstream = mRemoteDataSource.getEquipmentInBounds(
                authToken,
                boundingBox,
                zoomLevel
            )
        )
    }

    override fun getInitialBoundingBox(authToken: String): Observable<BoundingBox> {

        return executeOrRestore(
            tag = "GET_INITIAL_BOUNDING_BOX",
            upstream = mRemoteDataSource.getBoundingBox(authToken).doOnNext {
                // This runs inside the upstream, before the cache that executeOrRestore adds. It
                // fires once per emitted box, however many callers share the request.
                initialBoundingBox = it
            }
        )
    }

}
