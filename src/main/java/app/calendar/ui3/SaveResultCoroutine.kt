/*
 * Saves through the view model; only on success does it vibrate and clear the loading flag.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.lifecycle.viewModelScope
import app.calendar.sync.CalendarViewModel
import kotlinx.coroutines.async

internal suspend fun SaveResultCoroutine(viewModel: CalendarViewModel, haptics: HapticFeedback, loadingState: MutableState<Boolean>) {
    // The save runs in viewModelScope, so cancelling this caller stops the wait but not the save.
    val saved = viewModel.viewModelScope.async { viewModel.save() }.await()
    if (saved) {
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        loadingState.value = false
    }
}
