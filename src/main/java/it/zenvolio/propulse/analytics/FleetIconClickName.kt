/*
 * Returns the same fixed fleet-click map event name for every input.
 */
package it.zenvolio.propulse.analytics

object FleetIconClickName : (String) -> String {
    override fun invoke(name: String): String {
        return "Map - Fleet icon - Click on Fleet"
    }
}
