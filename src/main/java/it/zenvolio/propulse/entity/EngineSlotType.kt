/*
 * Three engine slot states; UNKNOWN is what the string conversion returns for anything other than
 * ON or OFF.
 */
package it.zenvolio.propulse.entity

enum class EngineSlotType{
    ON, OFF, UNKNOWN
}
