/*
 * Gson response model for one recent alarm on a vehicle.
 */
package it.zenvolio.propulse.data.models.response

import com.google.gson.annotations.SerializedName

/**
 * isRead is filled from the JSON key "state"; both time fields are nullable strings.
 */
data class RecentAlarmResponse(
    val alarmTypeCode: String,
    val idVehicle: String,
    val priorityCode: String,
    val id: String,
    val vehicleName: String,
    @SerializedName("state")
    val isRead: Boolean,
    val body: String,
    val alarmTimestamp: String?,
    val alarmTime: String?,
)
