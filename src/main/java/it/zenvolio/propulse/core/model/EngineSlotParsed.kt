/*
 * Result of parsing an EngineSlot: slot type, start and end times, day, hours and the day text
 * after the date.
 */
package it.zenvolio.propulse.core.model

import it.zenvolio.propulse.entity.EngineSlotType

import org.joda.time.LocalDate
import org.joda.time.LocalTime

data class EngineSlotParsed(
    val type: EngineSlotType,
    val start: LocalTime,
    val end: LocalTime,
    val day: LocalDate,
    val hours: Float, //Num. ore
    val onTime: String? //Tempo di accensione
)
