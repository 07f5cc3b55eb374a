/*
 * Notification channels; toAnalyticParam maps each to its analytics label, MAIL to Emails.
 */
package it.zenvolio.propulse.entity

enum class NotificationType {
    WEB,PUSH,MAIL
}


fun NotificationType.toAnalyticParam(): String {
    return when(this){
        NotificationType.WEB -> "Web"
        NotificationType.PUSH -> "Push"
        NotificationType.MAIL -> "Emails"
    }
}
