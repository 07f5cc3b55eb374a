/*
 * Returns the same fixed history "back" event name for every input.
 */
package it.zenvolio.propulse.analytics

object ReportHistoryBackName: (String) -> String {
    override fun invoke(equipPosition : String): String {
        return "Reports - History - Select equipmentPosition back"
    }
}
