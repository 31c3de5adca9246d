package app.calendar.sync

import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import me.galvoza.calendar.core.Registered
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.core.SignupProof
import me.galvoza.calendar.R

/**
 * Registers a new account behind a proof-of-work solve. The local account is built in the
 * background while the solve runs; once the server has created the account the user is
 * signed in and the signup form is reset.
 */
internal suspend fun CalendarViewModel.signUpSteps(
    email: String,
    password: String,
    form: Signup.Form,
    inviteCode: String,
    recovery: Signup.Recovery?,
    state: Ref.ObjectRef<SignupOutcome?>,
) {
    // Build the local account in the background so it overlaps the solve.
    val createJob = viewModelScope.async(Dispatchers.Default) {
        // The local account is built on Dispatchers.Default while the solve runs. It is awaited
        // only inside the signup lambda, and every failure path cancels it.
        CreateAccountJob(email, password).createAccount()
    }
    val run = proofOfWorkRun ?: startProofOfWork(0) // retry reuses the cached solve
    val result = try {
        SignupProof.register(
            SignupProof.Steps(
                run = run,
                restart = { level -> startProofOfWork(level) },
                captcha = { SignupLoadingJob(this)() as String? },
                register = { captcha, pow, appAttest ->
                    SignupRequest(this, form, createJob, inviteCode, recovery).submit(captcha ?: "", pow, appAttest as Map<*, *>?) as Registered
                },
                onSlow = { isVerifying.value = true },
                attest = SignupAttestation,
            ),
        )
    } catch (e: SignupProof.Stopped) {
        // A stopped solve is left quiet: there is no message and no new solve, so the cached run
        // stays in place for a retry.
        createJob.cancel()
        return
    } catch (e: ProofFailedException) {
        createJob.cancel()
        // A failed human check is not rethrown. It gets a fresh solve and a generic message.
        startProofOfWork(0)
        errorMessage = string(R.string.error_unknown_message)
        return
    } catch (e: Exception) {
        // Any other error starts a fresh solve before it reaches the caller.
        createJob.cancel()
        startProofOfWork(0)
        throw e
    } finally {
        // The finally block clears progressing on every exit, including the early returns above.
        isVerifying.value = false
    }
    if (result == Registered.Created) {
        // The outcome is set before sign-in, so a failed sign-in still reports the account as
        // created.
        state.element = SignupOutcome.Created
        proofOfWorkRun?.cancel()
        proofOfWorkRun = null // consumed; the next account needs a fresh solve
        val signedIn = try {
            signIn(email, password)
            authState == AccountState.READY
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
        // The form is reset even when sign-in fails, because the account already exists on the
        // server.
        signupForm = Signup.Form()
        if (!signedIn) errorMessage = string(R.string.signup_error_signin_failed)
        return
    }
    startProofOfWork(0) // fresh solve for the next attempt

    when (result) {
        is Registered.NeedsRecoveryEmail -> state.element = NeedsRecoveryEmail(result.ref)
        is Registered.Refused -> errorMessage = (
            if (result.said.isEmpty()) string(R.string.signup_refused)
            else result.said
        )
        else -> errorMessage = string(R.string.error_unknown_message)
    }
}

/** One sign-up attempt: its outcome (created, or a recovery email asked for), else SignupNotSent. */
internal suspend fun CalendarViewModel.submitSignupRequest(
    username: String,
    password: String,
    form: Signup.Form,
    deviceId: String,
    recovery: Signup.Recovery?,
): Any {
    val state = Ref.ObjectRef<SignupOutcome?>()
    signUpSteps(form.email, password, form, deviceId, recovery, state)
    return state.element ?: SignupNotSent
}
