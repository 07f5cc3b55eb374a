/*
 * Holds nullable worked and unworked amounts plus a status code.
 */
package it.zenvolio.propulse.entity

data class ActivityReport(val worked: Double?, val unworked: Double?, val statusCode: String?)
