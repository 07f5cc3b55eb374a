/*
 * Carries only a URL string, with no icon name alongside it.
 */
package it.zenvolio.propulse.data.models.response

data class DynamicMappedIcon(
    val URL: String
)
