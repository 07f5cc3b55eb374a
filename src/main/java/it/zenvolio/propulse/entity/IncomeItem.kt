/*
 * Holds an income entry's id, display name and locked flag, all required.
 */
package it.zenvolio.propulse.entity

data class IncomeItem(
        val id: String,
        val name: String,
        val isLocked: Boolean
)
