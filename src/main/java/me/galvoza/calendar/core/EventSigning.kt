package me.galvoza.calendar.core

/** Errors met while opening an event payload. */
object EventSigning {
    sealed class SigningError(message: String) : Exception(message) {
        /** The payload names a key version the calendar does not hold. */
        class UnknownKeyVersion(val version: Int) : SigningError("unknown key version $version")
    }
}
