/*
 * A single shared exception instance signalling that no user is logged in, carrying a fresh
 * Throwable as its cause argument.
 */
package it.zenvolio.propulse.entity

object UserNotLoggedException : ProPulseException(Throwable(), "User not logged in")
