/*
 * Builds the search-equipment event name with the profile in its middle segment.
 */
package it.zenvolio.propulse.analytics

object NotifySearchEquipmentName :  (String) -> String {
    override fun invoke(profile: String): String {
        return "My notifications - $profile - Search equipment"
    }
}
