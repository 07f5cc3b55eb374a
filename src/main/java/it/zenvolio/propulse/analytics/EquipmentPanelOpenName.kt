/*
 * Builds the equipment-panel event name from the tab alone, ignoring the equipment.
 */
package it.zenvolio.propulse.analytics

object EquipmentPanelOpenName : (String, String) -> String {
    override fun invoke(tab: String, equip: String): String {
        return "Reports - Equipment on/off - ${tab} - Open equipment panel"
    }
}
