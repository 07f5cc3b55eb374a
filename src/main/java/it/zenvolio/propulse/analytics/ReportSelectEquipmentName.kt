/*
 * Builds the select-equipment event name from the section alone. For example, "Fuel" gives
 * "Reports - Fuel - Equipment selector - Select equipment".
 */
package it.zenvolio.propulse.analytics

object ReportSelectEquipmentName : (String, String) -> String {
    override fun invoke(section: String, equip: String): String {
        return "Reports - ${section} - Equipment selector - Select equipment"
    }
}
