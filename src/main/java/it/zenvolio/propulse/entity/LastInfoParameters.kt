/*
 * One parameter reading, where every field but lastUpdate may be null.
 */
package it.zenvolio.propulse.entity

data class LastInfoParameters(
        val png: String?,
        val name: String?,
        val value: String?,
        val uomSymbol: String?,
        val uomName: String?,
        val lastUpdate: String
)
