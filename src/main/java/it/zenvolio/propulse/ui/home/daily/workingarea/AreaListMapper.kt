/*
 * Repackages an area list as a one-list Observable; RxJava 2 ends the stream with an error on a
 * null element.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import io.reactivex.Observable
import it.zenvolio.propulse.entity.AreaItem

internal object AreaListMapper {
    fun map(input : List<AreaItem?>) : Observable<List<AreaItem>> = Observable.fromIterable<AreaItem>(input).toList().toObservable()
}
