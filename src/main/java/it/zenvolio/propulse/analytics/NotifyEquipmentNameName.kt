/*
 * Builds the equipment-name event name from the profile, ending in the literal text equipmentName.
 */
package it.zenvolio.propulse.analytics

object NotifyEquipmentNameName : (String, String) -> String {
    override fun invoke(profile: String, equip: String): String {
        return "My notifications - $profile - equipmentName"
    }
}
