/*
 * A singleton exception, built once from a new Throwable and the text "Max points reached".
 */
package it.zenvolio.propulse.entity

object DrawShapeMaxPointsReached : ProPulseException(Throwable(), "Max points reached")
