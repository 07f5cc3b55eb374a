/*
 * Pairs an area's details with its worked and unworked amounts and a status code.
 */
package it.zenvolio.propulse.entity

class WorkingAreaDetail(
    val worked: Double,
    val unworked: Double,
    val statusCode: String,
    val area: AreaDetail
)
