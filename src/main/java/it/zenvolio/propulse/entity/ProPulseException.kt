/*
 * Sealed base for runtime exceptions; takes cause first, then message, and forwards both.
 */
package it.zenvolio.propulse.entity

sealed class ProPulseException(e: Throwable?, s: String?): RuntimeException(s, e) {

}
