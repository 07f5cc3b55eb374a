/*
 * Parses an EngineSlot's range, written as type, underscore, then start and end times joined by a
 * dash, and its day, whose first token is the date. Malformed range text returns placeholder
 * values built from instant 0, while bad time or date text makes Joda throw.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.EngineSlot
import it.zenvolio.propulse.entity.EngineSlotType
import it.zenvolio.propulse.entity.toEngineSlotType
import config.brand.Feature

import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

fun EngineSlot.parse(dateFormat : String, timeFormat : String) : EngineSlotParsed{
    val ranges = range.split("_")

    // Without an underscore part the type falls back to UNKNOWN and onTime is null.
    if (ranges.size < 2) return EngineSlotParsed(EngineSlotType.UNKNOWN, LocalTime(0), LocalTime(0), LocalDate(0), hours,null)

    val engineSlotType = ranges[0].toEngineSlotType()

    // For example "08:00 - 10:30" gives "08:00" and "10:30", with any spaces around the dash
    // dropped.
    val slotTime = ranges[1].split("\\s*-\\s*".toRegex())

    if (slotTime.size < 2) return EngineSlotParsed(engineSlotType, LocalTime(0), LocalTime(0), LocalDate(0), hours, null)

    val start = LocalTime.parse(slotTime[0], DateTimeFormat.forPattern(timeFormat))
    val end = LocalTime.parse(slotTime[1], DateTimeFormat.forPattern(timeFormat))

    val dateSplit = day.split("\\s+".toRegex())

    if(dateSplit.isEmpty()) return EngineSlotParsed(engineSlotType, start , end, LocalDate(0), hours, null)

    val date = if (Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG){
        // per BLEND_PLUS e BOMAG il giorno è in formato dd/MM/yyyy
        // e viene riconvertito secondo dateFormat
        LocalDate.parse(dateSplit[0], DateTimeFormat.forPattern("dd/MM/yyyy"))
            .let { DateTimeFormat.forPattern(dateFormat).parseLocalDate(it.toString(dateFormat)) }
    }else{
        LocalDate.parse(dateSplit[0], DateTimeFormat.forPattern(dateFormat))
    }

    // Removes every copy of the date token and trims spaces, so a day of the date then "2h" gives
    // "2h".
    val onTime = day.replace(dateSplit[0], "").trim(' ').toString()

    return EngineSlotParsed(
        engineSlotType,
        start,
        end,
        date,
        hours,
        onTime
    )
}
