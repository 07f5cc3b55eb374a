/*
 * Serializable id and value pair describing an alarm type.
 */
package it.zenvolio.propulse.entity

import java.io.Serializable

data class AlarmType(val id: String, val value: String) : Serializable {

}
