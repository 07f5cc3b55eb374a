/*
 * Turns a RecentAlarmResponse from the server into the RecentAlarm entity by copying nine fields
 * straight across, with no conversion or defaults.
 */
package it.zenvolio.propulse.mapper

import app.base.data.remote.mapper.Mapper
import it.zenvolio.propulse.data.models.response.RecentAlarmResponse
import it.zenvolio.propulse.entity.RecentAlarm
import javax.inject.Inject

open class RecentAlarmMapper @Inject constructor(): Mapper<RecentAlarmResponse, RecentAlarm>() {
    override fun map(remote: RecentAlarmResponse): RecentAlarm {
        // The arguments are positional, so their order must match RecentAlarm's constructor
        // exactly.
        return RecentAlarm(
                remote.alarmTypeCode,
                remote.idVehicle,
                remote.priorityCode,
                remote.id,
                remote.vehicleName,
                remote.isRead,
                remote.body,
                remote.alarmTimestamp,
                remote.alarmTime,
        )
    }

}
