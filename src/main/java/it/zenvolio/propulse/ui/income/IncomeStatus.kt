/*
 * Lists the four income statuses: saved, adding, editing and none.
 */
package it.zenvolio.propulse.ui.income

enum class IncomeStatus {
    SAVED,
    ADDING,
    EDITING,
    NONE
}
