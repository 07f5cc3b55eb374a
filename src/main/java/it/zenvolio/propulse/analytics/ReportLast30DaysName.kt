/*
 * Builds the report "last 30 days" event name from the section.
 */
package it.zenvolio.propulse.analytics

object ReportLast30DaysName: (String) -> String {
    override fun invoke(section: String): String {
        return "Reports - ${section} - Select last 30 days"
    }
}
