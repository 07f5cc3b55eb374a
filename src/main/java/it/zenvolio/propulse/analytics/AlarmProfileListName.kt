/*
 * Builds the alarm profile list event name by appending the given profile.
 */
package it.zenvolio.propulse.analytics

object AlarmProfileListName : (String) -> String {
    override fun invoke(profile: String): String {
        return "My notifications - Alarm profile list - $profile"
    }
}
