/*
 * Turns a user's stored preference map into a one-item stream holding that user's disclaimer
 * status.
 */
package it.zenvolio.propulse.ui.home.factory

import io.reactivex.Observable
import io.reactivex.functions.Function

// Accepted when any stored entry matches the current disclaimer version
object DisclaimerStatusMapper : Function<Map<String, String>, Observable<out UserDisclaimerStatus>> {
    override fun apply(versions: Map<String, String>): Observable<out UserDisclaimerStatus> {
        // Only the values are checked and the keys are ignored, so an empty map, or one without a
        // "4.8.0" value, yields NOT_ACCEPTED.
        val currentDisclaimerVersions = versions.filterValues { it == "4.8.0" }
        return if (currentDisclaimerVersions.isNotEmpty()) Observable.just(UserDisclaimerStatus.ACCEPTED) else Observable.just(
            UserDisclaimerStatus.NOT_ACCEPTED
        )
    }
}
