/*
 * Pairs a notification group id with a string value.
 */
package it.zenvolio.propulse.entity

data class NotificationGroup(
    val id: String,
    val value: String
)
