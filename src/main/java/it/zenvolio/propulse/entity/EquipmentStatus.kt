/*
 * Describes an equipment status with a label, a text code, optional seconds and an optional color,
 * and turns the text code into an EquipmentStatusCodes constant.
 */
package it.zenvolio.propulse.entity

data class EquipmentStatus(
    val status: String,
    val statusCode: String,
    val statusSeconds: Long?,
    val statusColor: String?
){
    /**
     * Matches statusCode exactly, case included, against each constant's name. For example,
     * "TRAVEL" gives TRAVEL, but "travel" or any other unlisted text falls through to UNKNOWN.
     */
    fun statusCodeEnum(): EquipmentStatusCodes {
        return when(this.statusCode) {
            EquipmentStatusCodes.KEY_ON_ENGINE_OFF.name -> EquipmentStatusCodes.KEY_ON_ENGINE_OFF
            EquipmentStatusCodes.ON_IDLE.name -> EquipmentStatusCodes.ON_IDLE
            EquipmentStatusCodes.LONG_IDLE.name -> EquipmentStatusCodes.LONG_IDLE
            EquipmentStatusCodes.WORKING.name -> EquipmentStatusCodes.WORKING
            EquipmentStatusCodes.HIGH_WORKING.name -> EquipmentStatusCodes.HIGH_WORKING
            EquipmentStatusCodes.TRAVEL.name -> EquipmentStatusCodes.TRAVEL
            EquipmentStatusCodes.ENGINE_ON.name -> EquipmentStatusCodes.ENGINE_ON
            else -> EquipmentStatusCodes.UNKNOWN
        }
    }
}
