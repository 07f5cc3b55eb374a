/*
 * Mutable holder for an edited shape: a type, a shape kind, an optional circle radius and
 * coordinates nested three lists deep.
 */
package it.zenvolio.propulse.entity

import java.math.BigDecimal

data class EditGeometry(
    var type: String?,
    var shapeType: String?,
    var circleRadius: Double?,
    var coordinates : List<List<List<BigDecimal>>>?
)
