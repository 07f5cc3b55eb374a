/*
 * Callback contract for reporting that something became visible or hidden.
 */
package it.zenvolio.propulse.ui.base.activities

interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
