/*
 * Returns the same fixed events-list "select more" name for every input.
 */
package it.zenvolio.propulse.analytics

object EventsSelectMoreName : (String) -> String {
    override fun invoke(equip: String): String {
        return "Reports - Events - Events list - Select equipment more"
    }
}
