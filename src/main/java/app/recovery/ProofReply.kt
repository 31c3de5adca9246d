package app.recovery

/** The human check's answer to the sign-up waiting for it (SignupLoadingJob). */
sealed interface ProofReply

/** The check passed with [value], the token the sign-up sends. */
data class ProofReady(val value: String) : ProofReply

/** A newer check replaced this one. */
data object ProofStopped : ProofReply

/** The check failed or its sheet was closed. */
data object ProofFailed : ProofReply
