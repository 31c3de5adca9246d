package app.calendar.sync

class SubmitRequestJob(
    private val viewModel: CalendarViewModel,
    private val email: String,
    private val profile: RecoveryStep?,
) {
    /**
     * Mails [email] the sign-up's recovery-address code as a guarded step of the view model.
     */
    suspend operator fun invoke() {
        // The step runs inside runGuarded rather than being called directly.
        viewModel.runGuarded { viewModel.mailRecoveryCode(email, profile) }
    }
}
