/*
 * Builds the report "Add all" selector event name from the section.
 */
package it.zenvolio.propulse.analytics

object ReportAddAllName : (String) -> String {
    override fun invoke(section: String): String {
        return "Reports - ${section} - Equipment selector - Add all"
    }
}
