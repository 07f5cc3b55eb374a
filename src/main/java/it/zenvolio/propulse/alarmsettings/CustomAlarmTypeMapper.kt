/*
 * Maps a notification mode string to true only for an exact, case-sensitive "CUSTOM"; anything
 * else, "custom" included, gives false.
 */
package it.zenvolio.propulse.alarmsettings

import io.reactivex.functions.Function

object CustomAlarmTypeMapper : Function<String, Boolean> {
    override fun apply(type: String): Boolean {
        return when(type) {
            "CUSTOM" -> true
            else -> false
        }
    }

}
