package app.calendar.sync

/** Which field of the change-password form a failure belongs to. */
enum class PasswordField {
    /** The current password was wrong. */
    PASSWORD,
    /** The second-step code was wrong. */
    CODE,
    /** Anything else: network, server or keys. */
    OTHER,
}
