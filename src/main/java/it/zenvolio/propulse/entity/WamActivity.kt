/*
 * Describes one activity record by date, area, work type and work status; every field is nullable
 * and defaults to null, so partial data still builds an instance.
 */
package it.zenvolio.propulse.entity

class WamActivity(
    val id: String? = null,
    val date: String? = null,
    val areaId: String? = null,
    val areaName: String? = null,
    val areaSize: Double? = null,
    val workTypeCode: String? = null,
    val workTypeCustom: String? = null,
    val workStatusCode: String? = null
)
