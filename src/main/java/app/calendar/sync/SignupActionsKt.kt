/*
 * Sign-up and recovery actions on CalendarViewModel. reset clears the form, error, recovery step
 * and any proof-of-work run. submitSignup checks the form and the optional recovery step and hands
 * both to SignupRecoverySubmit under launchGuarded, while signUp sends the request inside
 * withBusy. Recovery codes are mailed through SubmitRequestJob and mailRecoveryCode, which stores
 * the address the code went to in recoveryStep, the value submitSignup later requires.
 */
@file:JvmName("SignupActionsKt")

package app.calendar.sync

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.ProofOfWork
import me.galvoza.calendar.core.Signup

fun CalendarViewModel.reset() {
    errorMessage = null
    // The run is cancelled before being dropped so its work does not continue unseen.
    proofOfWorkRun?.cancel()
    proofOfWorkRun = null
    recoveryStep = null
    signupForm = Signup.Form()
    signInChecked = false
}

fun CalendarViewModel.submitSignup() {
    val form = signupForm
    // Nothing is submitted unless the form is submittable and no request is loading.
    if (form.isSubmittable && !isLoading) {
        val pending = recoveryStep
        val recovery = if (pending != null) {
            val sentTo = pending.sentTo
            // An empty sentTo means no code was mailed yet, so there is nothing to verify.
            if (sentTo.length == 0) {
                return
            }
            val code = pending.code
            // Recovery codes are always six characters long
            if (code.length != 6) {
                return
            }
            Signup.Recovery(sentTo, code, pending.ref)
        } else {
            null
        }
        launchGuarded { SignupRecoverySubmit(this, form, recovery, pending)() }
    }
}

fun CalendarViewModel.requestPasswordReset() {
    val pending = recoveryStep ?: return
    val address = pending.email.trim().toString()
    // The trimmed address must contain '@', and no code is sent while a request is loading.
    if (address.contains('@') && !isLoading) {
        viewModelScope.launch { sendRecoveryCode(address, pending) }
    }
}

suspend fun CalendarViewModel.signUp(form: Signup.Form, recovery: Signup.Recovery?): Any {
    // Stays at the initial value unless the request below produces a result
    var result: Any = SignupNotSent
    val username = form.username
    val password = form.password
    val deviceId = settings.signupDeviceId
    // result is set only inside this block.
    withBusy {
        result = submitSignupRequest(username, password, form, deviceId, recovery)
    }
    return result
}

fun CalendarViewModel.startProofOfWork(difficulty: Int): ProofOfWork.Run {
    // A new challenge cancels the previous one, so only one run exists at a time and reset can
    // stop it.
    proofOfWorkRun?.cancel()
    val api = api
    val deviceId = settings.signupDeviceId
    val run = ProofOfWork.Run(viewModelScope) { api.powChallenge(deviceId, difficulty) }
    proofOfWorkRun = run
    return run
}

/** The sign-up's recovery-address step, run guarded (SubmitRequestJob). */
suspend fun CalendarViewModel.sendRecoveryCode(address: String, pending: RecoveryStep) {
    SubmitRequestJob(this, address, pending)()
}

/** Mails [address] a code for the sign-up's recovery address; the step then shows where it went. */
internal suspend fun CalendarViewModel.mailRecoveryCode(address: String, step: RecoveryStep?) {
    val pending = step ?: return
    api.sendRecoveryEmailCode(address, pending.ref)
    // Setting sentTo is what later lets submitSignup accept the recovery code.
    recoveryStep = pending.copy(email = address, sentTo = address)
}
