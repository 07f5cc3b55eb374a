/*
 * Builds the fleet-name selection event name from the section. The exact section "Events" gives
 * "Reports - Events - Select Fleet Name"; any other section also gets the "Equipment selector"
 * segment.
 */
package it.zenvolio.propulse.analytics

object ReportSelectFleetNameName : (String) -> String {
    override fun invoke(section: String): String {
        return if (section == "Events") "Reports - ${section} - Select Fleet Name" else "Reports - ${section} - Equipment selector - Select Fleet Name"
    }
}
