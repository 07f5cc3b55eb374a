/*
 * Tells whether a unit's code, not its value or label, equals rai in any letter case.
 */
@file:JvmName("AreaUnitKt")

package it.zenvolio.propulse.entity

fun AreaUnit.isThaiArea(): Boolean {
    return code.equals("rai", ignoreCase = true)
}
