/*
 * Stream transformer that runs each unit list response through UnitListIdentityMapper, so items,
 * their order, errors and completion all pass through unchanged.
 */
package it.zenvolio.propulse.alarmsettings

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import it.zenvolio.propulse.entity.NotificationsUnitListResponse

object UnitListTransformer : ObservableTransformer<NotificationsUnitListResponse, NotificationsUnitListResponse> {
        override fun apply(upstream: Observable<NotificationsUnitListResponse>): Observable<NotificationsUnitListResponse> {
            return upstream.map(UnitListIdentityMapper)
        }
    }
