/*
 * Converts work activities in both directions. map turns the WamActivity entity into
 * WamUiActivity, parsing the date into a Joda DateTime, and toRemote turns it back by formatting
 * that instant as a UTC string. Both directions copy the same seven fields.
 */
package it.zenvolio.propulse.mapper

import app.base.data.remote.mapper.Mapper
import it.zenvolio.propulse.core.model.WamUiActivity
import it.zenvolio.propulse.entity.WamActivity
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.joda.time.DateTime
import javax.inject.Inject

class WamActivityMapper @Inject constructor(): Mapper<WamActivity, WamUiActivity>() {
    override fun map(remote: WamActivity): WamUiActivity {
        return WamUiActivity(
                id = remote.id,
                dateTime = DateTime(remote.date),
                workTypeCode = remote.workTypeCode,
                workTypeCustom = remote.workTypeCustom,
                workStatusCode = remote.workStatusCode,
                areaId = remote.areaId,
                areaName = remote.areaName
        )
    }

    /**
     * A new SimpleDateFormat is built on each call; because SimpleDateFormat is not thread-safe, a
     * shared instance would need synchronization.
     */
    fun toRemote(entity: WamUiActivity) = WamActivity(
            id = entity.id,
            // The pattern ends in a literal 'Z', so the time is written in UTC
            date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(entity.dateTime.toDate()),
            areaName = entity.areaName,
            areaId = entity.areaId,
            workStatusCode = entity.workStatusCode,
            workTypeCode = entity.workTypeCode,
            workTypeCustom = entity.workTypeCustom
    )

}
