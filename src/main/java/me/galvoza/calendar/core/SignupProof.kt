package me.galvoza.calendar.core

import java.io.Serializable
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal object SignupProof {
    /** Age in milliseconds after which a run's challenge counts as stale. */
    private const val CHALLENGE_FRESH_MS = 9 * 60 * 1000L

    class Steps(
        var run: ProofOfWork.Run,
        val restart: suspend (Int) -> ProofOfWork.Run,
        val captcha: suspend () -> String?,
        val register: suspend (captcha: String?, pow: Signup.Pow?, appAttest: Serializable?) -> Registered,
        val onSlow: suspend () -> Unit = {},
        val attest: Attest? = null,
    ) {
        var logWait = 4_000L

        /** Timeout for the challenge, the answer and the App Attest result on the quick path. */
        var grace = 1_000L

        var enforceWait = 10_000L

        var attestWait = 10_000L
    }

    interface Attest {
        suspend fun attest(clientDataHash: ByteArray): Serializable?
    }

    /** Rethrown as is; never answered by the late proof-of-work fallback. */
    class Stopped : Exception()

    /**
     * Registers with the App Attest mode of the current challenge, cancelling all helper work
     * once registration is done.
     */
    suspend fun register(steps: Steps): Registered {
        /**
         * The supervisor keeps a failed captcha or attestation helper from cancelling the caller,
         * while the caller's cancellation still reaches the helpers.
         */
        val scope = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job]))
        try {
            // A challenge not ready within grace counts as no mode.
            val mode = within(steps.run.challenge, steps.grace)?.appAttest
            val attest = steps.attest
            if (mode == AppAttest.Mode.ENFORCE && attest != null) {
                return withAnswerAsCaptcha(steps, attest, scope)
            }
            return afterQuickCheck(steps, steps.run, if (mode == AppAttest.Mode.LOG) attest else null, scope)
        } finally {
            scope.cancel()
        }
    }

    /**
     * Registers with the captcha, adding the proof-of-work answer and the App Attest result when
     * they arrive within the grace period; a step-up restarts the work, up to three attempts.
     */
    suspend fun afterQuickCheck(
        steps: Steps,
        run: ProofOfWork.Run,
        attest: Attest?,
        scope: CoroutineScope,
    ): Registered {
        var run = run
        var last: Registered = Registered.Refused("")
        repeat(3) {
            // Starts attestation before the captcha so both run at the same time.
            val proof = attest?.let { proof(scope, run, it) }
            val captcha = steps.captcha()
            var pow: Signup.Pow? = null
            var appAttest: Serializable? = null
            // A stale challenge is registered with neither answer nor App Attest result.
            if (run.elapsedMillis <= CHALLENGE_FRESH_MS) {
                val answer = within(run.result, steps.grace)
                if (answer != null) {
                    pow = Signup.Pow(answer.answer, answer.ms)
                    if (proof != null) {
                        appAttest = withTimeoutOrNull(steps.grace) { value(proof) }
                    }
                }
            }
            val result = steps.register(captcha, pow, appAttest)
            last = result
            if (result !is Registered.StepUp) return result
            run = steps.restart(result.level)
        }
        return last
    }

    /** Waits at most [ms] milliseconds for [deferred]; null when it did not finish in time. */
    private suspend fun <T> within(deferred: Deferred<T>, ms: Long): T? =
        withTimeoutOrNull(ms) { deferred.await() }

    /** Starts the App Attest request for the challenge of [run]. */
    private fun proof(scope: CoroutineScope, run: ProofOfWork.Run, attest: Attest): Deferred<Serializable?> =
        scope.async {
            val token = run.challenge.await()!!.token
            // The client data hash is the SHA-256 of the token's bytes.
            attest.attest(MessageDigest.getInstance("SHA-256").digest(token.toByteArray()))
        }

    /** Runs [block] while [onSlow] tells the user that the work is taking a while. */
    private suspend fun <T> showingSlow(
        block: suspend () -> T,
        onSlow: suspend () -> Unit,
    ): T = coroutineScope {
        val slow = launch { onSlow() }
        try {
            block()
        } finally {
            // coroutineScope would otherwise wait for onSlow to finish.
            slow.cancel()
        }
    }

    /** Awaits [deferred], or null when it failed or was cancelled itself. */
    private suspend fun <T> value(deferred: Deferred<T>): T? =
        try {
            deferred.await()
        } catch (e: Exception) {
            // Only a failure or cancellation of the deferred itself becomes null; the caller's own
            // cancellation is rethrown.
            if (e is CancellationException && !deferred.isCancelled) throw e
            null
        }

    /**
     * Registers with App Attest enforced: a confirmed challenge answer stands in for the captcha,
     * otherwise the captcha is asked for; a step-up restarts the work, up to three attempts.
     */
    private suspend fun withAnswerAsCaptcha(
        steps: Steps,
        attest: Attest,
        scope: CoroutineScope,
    ): Registered {
        var run = steps.run
        // Every attempt overwrites this, so three step-ups return the last StepUp.
        var last: Registered = Registered.Refused("")
        var forcedFallback = false
        var work: Pair<ProofOfWork.Run, Deferred<Serializable?>>? = null
        repeat(3) {
            var challenge = value(run.challenge)
            // A stale challenge is restarted at level 0, at most once per attempt.
            if (challenge != null && run.elapsedMillis > CHALLENGE_FRESH_MS) {
                run = steps.restart(0)
                challenge = value(run.challenge)
            }
            // A new attestation starts only when the run changed; retries on the same run reuse
            // it.
            if (challenge != null && work?.first != run) {
                work = run to proof(scope, run, attest)
            }

            val challengeConfirmed = challenge != null && challenge.replacesCaptcha && !forcedFallback
            val pendingCaptcha = if (challengeConfirmed) {
                null
            } else {
                // The captcha is asked for while the answer and attestation are awaited.
                scope.async { steps.captcha() }
            }
            var capture: Serializable? = null
            val pair = work
            var answer = if (challenge != null && pair != null) {
                showingSlow({
                    capture = withTimeoutOrNull(steps.attestWait) { value(pair.second) }
                    // The two waits run one after the other, so with the defaults a confirmed
                    // challenge can block for 10 s + 10 s = 20 s.
                    within(run.result, if (challengeConfirmed) steps.enforceWait else steps.grace)
                }, steps.onSlow)
            } else {
                null
            }
            // A confirmed challenge whose App Attest result did not arrive within attestWait drops
            // to the captcha path without App Attest.
            if (challengeConfirmed && capture == null) {
                return afterQuickCheck(steps, run, null, scope)
            }
            var skippedCaptcha = challengeConfirmed && answer != null
            val captcha = if (challengeConfirmed && answer != null) {
                answer.answer
            } else {
                try {
                    pendingCaptcha?.await() ?: steps.captcha()
                } catch (e: Exception) {
                    // The late fallback applies only when the answer could replace the captcha;
                    // otherwise the captcha failure propagates.
                    if (
                        e is CancellationException ||
                        e is Stopped ||
                        !challengeConfirmed ||
                        challenge == null
                    ) {
                        throw e
                    }
                    // Fall back to the proof-of-work answer in place of the captcha.
                    val late = showingSlow({ value(run.result) }, steps.onSlow) ?: throw e
                    answer = late
                    skippedCaptcha = true
                    late.answer
                }
            }
            val pow = when {
                challenge == null -> null
                // When the answer stood in for the captcha, it is not sent again as the
                // proof-of-work answer.
                answer != null && skippedCaptcha -> Signup.Pow("", answer.ms)
                answer != null -> Signup.Pow(answer.answer, answer.ms)
                else -> Signup.Pow(challenge.token, run.elapsedMillis)
            }
            val result = steps.register(captcha, pow, capture)
            last = result
            when {
                result is Registered.StepUp -> {
                    run = steps.restart(result.level)
                    // From step-up level 3 on, the captcha is always asked for.
                    forcedFallback = result.level >= 3
                }
                result == Registered.CaptchaRequired -> {
                    if (skippedCaptcha) {
                        // Ask for the captcha on the next attempt.
                        forcedFallback = true
                    } else {
                        return result
                    }
                }
                else -> return result
            }
        }
        return last
    }

}
