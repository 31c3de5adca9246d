package app.calendar.sync

import kotlinx.coroutines.CompletableDeferred
import me.galvoza.calendar.core.SignupProof
import app.recovery.ProofFailed
import app.recovery.ProofReady
import app.recovery.ProofReply
import app.recovery.ProofStopped

internal class SignupLoadingJob(
    private val viewModel: CalendarViewModel,
) {
    /**
     * Hands the screen a fresh deferred to answer, stopping any earlier one, and
     * waits for the answer: its value, [SignupProof.Stopped] when it was stopped,
     * or [ProofFailedException] when it failed.
     */
    suspend operator fun invoke(): Any? {
        // A fresh deferred per call; the screen answers whichever one is stored on the view model.
        val reply = CompletableDeferred<ProofReply>()
        // Completing the earlier deferred with ProofStopped makes its waiting caller throw
        // SignupProof.Stopped, so only one request is live.
        viewModel.pendingProof?.complete(ProofStopped)
        viewModel.pendingProof = reply
        // Raised only after the new deferred is stored, so the screen finds it to answer.
        viewModel.proofRequested.value = true
        return when (val result = reply.await()) {
            is ProofReady -> result.value
            ProofStopped -> throw SignupProof.Stopped()
            ProofFailed -> throw ProofFailedException()
        }
    }
}

/** The human check failed or was closed: the sign-up stops with a message. */
internal class ProofFailedException : Exception()

/** The human check's sheet answered: [token], or null when the check failed or was closed. */
fun CalendarViewModel.humanCheckFinished(token: String?) {
    proofRequested.value = false
    pendingProof?.complete(if (token != null) ProofReady(token) else ProofFailed)
    pendingProof = null
}
