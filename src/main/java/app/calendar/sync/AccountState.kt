package app.calendar.sync

/** Where an account's sign-in stands; the view model's authState holds it. */
enum class AccountState {
    /** The stored session is still being read. */
    STARTING,
    /** The server asked for a second-step code. */
    NEEDS_CODE,
    READY,
    SIGNED_OUT,
}
