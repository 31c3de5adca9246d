package me.galvoza.calendar.core

/**
 * Each outcome the server can give to a request to create an account.
 */
sealed interface Registered {
    data object Created : Registered
    data class StepUp(val level: Int) : Registered
    data class Refused(val said: String) : Registered
    /** The server asks for a registration captcha before it creates the account. */
    data object CaptchaRequired : Registered
    data class NeedsRecoveryEmail(val ref: String) : Registered

    companion object
}
