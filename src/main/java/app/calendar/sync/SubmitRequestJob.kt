package app.calendar.sync

class SubmitRequestJob(
    private val viewModel: CalendarViewModel,
    private val email: String,
    private val profile: RecoveryStep?,
) {
    /**
     * Starts the sign-in for [email] as a guarded step of the view model.
     */
    suspend operator fun invoke() {
        // The sign-in runs inside runStep rather than being called directly.
        viewModel.runGuarded { viewModel.startSignIn(email, profile) }
    }
}
