/*
 * Maps the mode returned after an update to true only for an exact, case-sensitive "CUSTOM"; every
 * other string gives false.
 */
package it.zenvolio.propulse.alarmsettings

import io.reactivex.functions.Function

object CustomTypeResultMapper : Function<String, Boolean> {
    override fun apply(type: String): Boolean {
        return when(type) {
            "CUSTOM" -> true
            else -> false
        }
    }

}
