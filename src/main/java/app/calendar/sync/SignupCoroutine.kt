package app.calendar.sync

import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import me.galvoza.calendar.core.Registered
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.core.SignupProof
import me.galvoza.calendar.data.GalvozaApi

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
        CreateAccount.create(
            email = email, password = password,
            zoneId = CalendarCoroutines.defaultZoneId(), nowAt = CalendarCoroutines.nowAtMillis(),
            nowDate = CalendarCoroutines.todayDate(),
        )
    }
    val run = proofOfWorkRun ?: startProofOfWork() // retry reuses the cached solve
    val result = try {
        SignupProof.register(
            SignupProof.Steps(
                run = run,
                rank = { link -> api.powChallenge(StaleServer.CACHE_KEY, link.count) },
                progress = { progress = it },
                signup = { link, solution ->
                    mostro.signupChallenged { handoffTicket ->
                        GalvozaApi.signupBody(
                            create = createJob.await().signup,
                            payment = null, deviceName = CalendarCoroutines.deviceName(),
                            cadence = form.cadence, home = form.home,
                            inviteCode = inviteCode.trim().ifEmpty { null },
                            recovery = recovery, pow = SignupPowTransport.ProofOfWorkBody(link, solution),
                            handoffTicket = handoffTicket,
                            stage = { backend ->
                                stageSignup(
                                    backend, SignupHandoff.StagedMaterial(
                                        handoff = SignupHandoff.SignupHandoff.empty(kem = createJob.await().handoffKem),
                                        otk = createJob.await().signup.otk,
                                    ),
                                )
                            },
                        )
                    }
                },
                started = { progressing = true },
                provision = { SignupAttestation.provision(it) },
            ),
        )
    } catch (e: SignupProof.Stopped) {
        // A stopped solve is left quiet: there is no message and no new solve, so the cached run
        // stays in place for a retry.
        createJob.cancel()
        return
    } catch (e: HandoffStaging.HandoffStagingFailed) {
        createJob.cancel()
        // A staging failure is not rethrown. It gets a fresh solve and a generic message.
        startProofOfWork()
        onSignupFailed(getString(R.string.error_unknown_message))
        return
    } catch (e: Exception) {
        // Any other error starts a fresh solve before it reaches the caller.
        createJob.cancel()
        startProofOfWork()
        throw e
    } finally {
        // The finally block clears progressing on every exit, including the early returns above.
        progressing = false
    }
    if (result == Registered.Created) {
        // The outcome is set before sign-in, so a failed sign-in still reports the account as
        // created.
        state.element = SignupOutcome.Created
        proofOfWorkRun?.cancel()
        proofOfWorkRun = null // consumed; the next account needs a fresh solve
        val signedIn = try {
            signInWithCredentials(email, password)
            authState == AccountState.READY
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
        // The form is reset even when sign-in fails, because the account already exists on the
        // server.
        signupForm.value = Signup.Form()
        pendingSignupPwdChars = null
        signErrorShown.value = false
        if (!signedIn) onSignupFailed(getString(R.string.signup_error_signin_failed))
        return
    }
    startProofOfWork() // fresh solve for the next attempt

    when (result) {
        is Registered.NeedsRecoveryEmail -> state.element = NeedsRecoveryEmail(result.ref)
        is Registered.Refused -> onSignupFailed(
            if (result.said.isEmpty()) getString(R.string.signup_refused)
            else result.said,
        )
        else -> onSignupFailed(getString(R.string.error_unknown_message))
    }
}
