/*
 * Serializable geometry whose coordinates are typed Any, so readers must cast them.
 */
package it.zenvolio.propulse.entity

data class Geometry(
    var type: String,
    var coordinates: Any
): java.io.Serializable
