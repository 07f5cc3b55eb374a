/*
 * Two-state result of the disclaimer check, produced by DisclaimerStatusMapper.
 */
package it.zenvolio.propulse.ui.home.factory

sealed class UserDisclaimerStatus {
    object ACCEPTED : UserDisclaimerStatus()
    object NOT_ACCEPTED : UserDisclaimerStatus()
}
