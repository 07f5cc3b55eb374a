/*
 * Five home page values, plain constants carrying no extra data.
 */
package it.zenvolio.propulse.entity

enum class HomePage {
    REPORT,
    MAP,
    ALARM,
    USER,
    DAILY
}
