/*
 * Fixed set of equipment status codes; UNKNOWN is what statusCodeEnum returns for unmatched text.
 */
package it.zenvolio.propulse.entity

enum class EquipmentStatusCodes {
    KEY_ON_ENGINE_OFF,
    ON_IDLE,
    LONG_IDLE,
    WORKING,
    HIGH_WORKING,
    TRAVEL,
    ENGINE_ON,
    UNKNOWN
}
