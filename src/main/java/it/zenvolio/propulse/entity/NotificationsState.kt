/*
 * Pairs a user id with whether that user's notifications are enabled.
 */
package it.zenvolio.propulse.entity

data class NotificationsState(val userId: String, val notificationsEnabled: Boolean)
