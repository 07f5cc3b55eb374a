/*
 * Serializable alarm type identified by numeric id, code and name.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable

data class NotificationsAlarmType(
    val id: Int,
    val code: String,
    val name: String
):Serializable
