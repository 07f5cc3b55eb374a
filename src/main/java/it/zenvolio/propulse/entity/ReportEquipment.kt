/*
 * Serializable income entry for one equipment item, in which every field may be null.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable

data class ReportEquipment(
    val equipmentId: String?,
    val equipmentName: String?,
    val equipmentSerial: String?,
    val income: Double?
) : Serializable
