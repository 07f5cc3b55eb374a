/*
 * Builds the report date-continue event name from the section.
 */
package it.zenvolio.propulse.analytics

object ReportDateContinueName : (String) -> String {
    override fun invoke(section: String): String {
        return "Reports - ${section} - Select date - Continue"
    }
}
