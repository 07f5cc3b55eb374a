/*
 * Pairs a status list with the EquipmentInfo captured at construction, so each per-unit request in
 * getEquipmentReport keeps the unit its statuses belong to.
 */
package it.zenvolio.propulse.repository

import io.reactivex.functions.Function
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.EquipmentStatus

internal class PairWithEquipmentMapper(private val info: EquipmentInfo) :
    Function<List<EquipmentStatus>, Pair<EquipmentInfo, List<EquipmentStatus>>> {
    override fun apply(statuses: List<EquipmentStatus>): Pair<EquipmentInfo, List<EquipmentStatus>> {
        return Pair(info, statuses)
    }
}
