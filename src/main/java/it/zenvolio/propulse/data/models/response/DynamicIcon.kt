/*
 * Holds an icon name and its URL string, both required and non-null.
 */
package it.zenvolio.propulse.data.models.response

data class DynamicIcon(
    val iconName: String,
    val URL: String
)
