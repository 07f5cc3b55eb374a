/*
 * Turns one HistoryReportResponse into a BoundingBox built from its latitude and longitude limits,
 * paired with the response's items unchanged, for getHistoryReport's per-unit map step.
 */
package it.zenvolio.propulse.repository

import io.reactivex.functions.Function
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.HistoryItem
import it.zenvolio.propulse.entity.HistoryReportResponse

internal object HistoryReportMapper :
    Function<HistoryReportResponse, Pair<BoundingBox, List<HistoryItem>>> {
    override fun apply(response: HistoryReportResponse): Pair<BoundingBox, List<HistoryItem>> {
        return Pair(
            BoundingBox(
                response.latMin,
                response.latMax,
                response.lonMin,
                response.lonMax
            ), response.items
        )
    }
}
