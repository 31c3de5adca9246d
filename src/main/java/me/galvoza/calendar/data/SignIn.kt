package me.galvoza.calendar.data

/** The outcome of starting a sign-in. */
sealed interface SignIn {
    /** A second factor is still required. */
    class NeedsCode(val methods: List<String>) : SignIn

    /** The account is signed in. */
    class SignedIn(val user: Map<String, Any?>) : SignIn

    /** The sign-in was refused. */
    class Refused(val said: String) : SignIn
}
