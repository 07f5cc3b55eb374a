/*
 * Tells whether an AreaConvert's unit is rai, ignoring letter case.
 */
@file:JvmName("AreaConvertKt")

package it.zenvolio.propulse.entity

fun AreaConvert.isThaiArea() : Boolean
    {
        return this.unit.equals("rai", true)
    }
