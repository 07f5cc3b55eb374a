/*
 * Converts a nullable string to EngineSlotType, matching only the exact uppercase values "ON" and
 * "OFF".
 */
@file:JvmName("EngineSlotKt")

package it.zenvolio.propulse.entity

fun String?.toEngineSlotType(): EngineSlotType {
    return when (this) {
        "ON" -> {
            EngineSlotType.ON
        }
        "OFF" -> {
            EngineSlotType.OFF
        }
        else -> {
            // Null, lowercase or any other text becomes UNKNOWN instead of throwing.
            EngineSlotType.UNKNOWN
        }
    }
}
