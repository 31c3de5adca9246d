package app.calendar.sync

import me.galvoza.calendar.core.Signup

internal class SignupRecoverySubmit(
    private val viewModel: CalendarViewModel,
    private val form: Signup.Form,
    private val recovery: Signup.Recovery?,
    private val profile: RecoveryStep?,
) {
    /**
     * Runs the sign-up with the recovery the user entered. When the result carries
     * a hint, shows a [RecoveryStep] for it that keeps the email of [profile].
     */
    suspend operator fun invoke() {
        val result: Any = viewModel.signUp(form, recovery)
        // Results without a hint show nothing further here.
        if (result is NeedsRecoveryEmail) {
            // Without a profile the email is an empty string; the other two fields always start
            // empty.
            viewModel.recoveryStep = RecoveryStep(result.ref, profile?.email ?: "", "", "")
        }
    }
}
