package app.calendar.sync

/** How a sign-up ended when it did not fail: the account was created, or a recovery email is asked for first. */
internal sealed interface SignupOutcome {
    data object Created : SignupOutcome
}

/** A sign-up that ended before the server answered (stopped, or its message already shown). */
internal data object SignupNotSent
