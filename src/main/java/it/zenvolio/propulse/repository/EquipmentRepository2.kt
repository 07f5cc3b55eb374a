/*
 * Declares the equipment queries. They cover equipment inside a bounding box at a zoom level,
 * details for one equipment or a whole fleet, and the starting bounding box. Each query takes an
 * auth token and returns an Observable.
 */
package it.zenvolio.propulse.repository

import io.reactivex.Observable
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.Equipment
import it.zenvolio.propulse.entity.EquipmentInfo

interface EquipmentRepository2 {

    fun getEquipments(
        authToken: String,
        boundingBox: BoundingBox,
        zoomLevel: Int
    ): Observable<List<Equipment>>

    fun getEquipmentInfo(authToken: String, equipmentId: String): Observable<EquipmentInfo>
    fun getInitialBoundingBox(authToken: String): Observable<BoundingBox>
    fun getEquipmentInfoByFleet(authToken: String, fleetId: String): Observable<List<EquipmentInfo>>

}
