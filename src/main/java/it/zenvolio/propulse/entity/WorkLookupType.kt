/*
 * A lookup entry for a work type, with a shared constant code for the "OTHER" type.
 */
package it.zenvolio.propulse.entity

data class WorkLookupType(
    val id: Int,
    val value: String,
    val code: String,
    val label: String
) {
    companion object {
        val OTHER_WORK_TYPE = "OTHER"
    }
}
