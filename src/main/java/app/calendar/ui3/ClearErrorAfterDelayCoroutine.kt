package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.TimeRange
import kotlinx.coroutines.delay

// Clears the shown value after eight seconds.
private suspend fun ClearErrorAfterDelayCoroutine(errorState: MutableState<TimeRange?>) {
    // Stores null after the delay even if another value was set meanwhile.
    if (errorState.value != null) {
        delay(8000)
        errorState.value = null
    }
}
