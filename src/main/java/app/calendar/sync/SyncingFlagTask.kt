/*
 * Applies draft changes with the dialog flag raised and the error cleared, lowering the flag even
 * when applying throws.
 */
package app.calendar.sync

class SyncingFlagTask(private val viewModel: CalendarViewModel) {
    suspend operator fun invoke(): Boolean {
        viewModel.dialogShown.value = true
        viewModel.errorMessage = null
        return try {
            viewModel.applyDraftChanges()
        } finally {
            viewModel.dialogShown.value = false
        }
    }
}
