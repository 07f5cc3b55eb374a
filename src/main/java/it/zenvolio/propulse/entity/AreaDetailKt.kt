/*
 * Extension telling whether an area detail's unit string is rai; any other unit, including empty,
 * gives false.
 */
@file:JvmName("AreaDetailKt")

package it.zenvolio.propulse.entity

fun AreaDetail.isThaiArea(): Boolean {
    return unit.equals("rai", ignoreCase = true)
}
