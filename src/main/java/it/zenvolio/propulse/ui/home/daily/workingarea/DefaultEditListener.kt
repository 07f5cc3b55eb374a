/*
 * No-op edit callback, used as the adapter's default handler.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import it.zenvolio.propulse.core.model.WamUiActivity

object DefaultEditListener : (WamUiActivity) -> Unit {
    override fun invoke(item: WamUiActivity) {}
}
