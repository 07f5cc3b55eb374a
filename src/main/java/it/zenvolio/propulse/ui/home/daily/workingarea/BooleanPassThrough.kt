/*
 * Returns its Boolean input unchanged, for use as an identity mapping step.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

internal object BooleanPassThrough {
    fun passThrough(input: Boolean): Boolean = input
}
