/*
 * Sets show to true, runs block, waits for the view model's openJob if one exists, then clears
 * show.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.CalendarViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.setLoadingCoroutine(block: suspend () -> Unit, viewModel: CalendarViewModel, show: MutableState<Boolean>) {
    show.value = true
    block()
    viewModel.openJob?.join()
    show.value = false
}
