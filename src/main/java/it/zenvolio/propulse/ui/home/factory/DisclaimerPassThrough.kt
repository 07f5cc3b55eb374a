/*
 * Returns its input stream unchanged; flatMap in DisclaimerViewModel uses it to flatten the mapped
 * status Observable into plain statuses.
 */
package it.zenvolio.propulse.ui.home.factory

import io.reactivex.Observable
import io.reactivex.functions.Function

object DisclaimerPassThrough : Function<Observable<out UserDisclaimerStatus>, Observable<out UserDisclaimerStatus>> {
    override fun apply(it: Observable<out UserDisclaimerStatus>): Observable<out UserDisclaimerStatus> {
        return it
    }
}
