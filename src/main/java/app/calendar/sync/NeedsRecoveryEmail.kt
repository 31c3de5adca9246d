/*
 * A sign-up outcome that carries only a ref string.
 */
package app.calendar.sync

internal data class NeedsRecoveryEmail(val ref: String) : SignupOutcome
