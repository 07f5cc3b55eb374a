/*
 * Income-list row data; each field is optional and defaults to null.
 */
package it.zenvolio.propulse.ui.income

import it.zenvolio.propulse.data.models.response.IncomeDetailUi

data class IncomeListItemWrapper(val income: IncomeDetailUi? = null,
                                 var total: Double? = null,
                                 val addButton: Boolean? = null)
