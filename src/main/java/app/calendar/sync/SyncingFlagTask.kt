package app.calendar.sync

class SyncingFlagTask(private val viewModel: CalendarViewModel) {
    suspend operator fun invoke(): Boolean {
        viewModel.dialogShown.value = true
        viewModel.setErrorMessage(null)
        // The dialog flag is cleared even when applying the draft throws.
        return try {
            applyDraftChanges(viewModel)
        } finally {
            viewModel.dialogShown.value = false
        }
    }
}
