/*
 * Wraps a list of elements of any type E under a single content property.
 */
package it.zenvolio.propulse.data.models.response

data class Content<E>(
    val content: List<E>
)
