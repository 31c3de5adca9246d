package app.calendar.sync

/** How a sign-up ended when it did not fail: the account was created, or a recovery email is asked for first. */
internal sealed interface SignupOutcome {
    data object Created : SignupOutcome
}
