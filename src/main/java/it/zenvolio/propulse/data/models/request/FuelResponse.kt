/*
 * Wraps fuel data as a map of string keys to Measures.
 */
package it.zenvolio.propulse.data.models.request

import it.zenvolio.propulse.entity.Measures

data class FuelResponse(
    val data: Map<String, Measures>
)
