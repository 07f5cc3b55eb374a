/*
 * Builds the report "today" event name from the section.
 */
package it.zenvolio.propulse.analytics

object ReportSelectTodayName : (String) -> String {
    override fun invoke(section: String): String {
        return "Reports - ${section} - Select today"
    }
}
