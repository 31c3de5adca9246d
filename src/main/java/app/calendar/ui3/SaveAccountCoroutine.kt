/*
 * Loads a profile and stores the success message when the result is 0, otherwise the failure
 * message. A failed load stores the error text instead.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.CalendarViewModel
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.saveAccount(
    viewModel: CalendarViewModel,
    successMessage: String,
    failureMessage: String,
    messageState: MutableState<String?>,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
) {
    viewModel.loadProfile().onSuccess { profile ->
        messageState.value = if (profile == 0) successMessage else failureMessage
    }.onFailure { error ->
        errorState.value = error.message
    }
    // Reached after both the success and the failure path, so loading always ends.
    loadingState.value = false
}
