package app.calendar.sync

/**
 * A data class holding four strings, with equality and copy generated.
 */
data class RecoveryStep(val ref: String, val email: String, val code: String, val sentTo: String)
