/*
 * Builds the generate-report event name from the section. Only the exact section "Events" omits
 * the "Equipment selector" segment; any other value includes it.
 */
package it.zenvolio.propulse.analytics

object ReportGenerateName : (String) -> String {
    override fun invoke(section: String): String {
        return if (section == "Events") "Reports - ${section} - Generate report" else "Reports - ${section} - Equipment selector - Generate report"
    }
}
