/*
 * Builds the report "yesterday" event name from the section.
 */
package it.zenvolio.propulse.analytics

object ReportSelectYesterdayName : (String) -> String {
    override fun invoke(section: String): String {
        return "Reports - ${section} - Select yesterday"
    }
}
