/*
 * History items with a text total count and latitude/longitude bounds.
 */
package it.zenvolio.propulse.entity

data class HistoryReportResponse (
    val totalCount: String,
    val items: List<HistoryItem>,
    val latMin: Double,
    val latMax: Double,
    val lonMin: Double,
    val lonMax: Double,
)
