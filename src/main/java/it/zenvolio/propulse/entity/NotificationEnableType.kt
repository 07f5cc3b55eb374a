/*
 * Holds a notification mode string, empty by default.
 */
package it.zenvolio.propulse.entity

class NotificationEnableType (
    val notificationMode: String =""
) {
}
