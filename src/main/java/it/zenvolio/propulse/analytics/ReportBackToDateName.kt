/*
 * Builds the report "back to date selection" event name from the section.
 */
package it.zenvolio.propulse.analytics

object ReportBackToDateName : (String) -> String {
    override fun invoke(section: String): String {
        return "Reports - ${section} - Back to Date selection"
    }
}
