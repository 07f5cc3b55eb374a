/*
 * Returns the same fixed "show on map" event name for every input.
 */
package it.zenvolio.propulse.analytics

object FleetShowOnMapName : (String) -> String {
    override fun invoke(name: String): String {
        return "Map - Fleet icon - Fleet - Show on map equipment"
    }
}
