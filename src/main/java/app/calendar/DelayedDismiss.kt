/*
 * After a pause, clears the view model's error message; with no TimedJob it returns at once and
 * the message stays.
 */
package app.calendar

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.TimedJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedDismiss(
    private val account: TimedJob?,
    private val viewModel: CalendarViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val call = account ?: return
        // Stays longer when an end is set.
        delay(if (call.end == null) 5000L else 8000L)
        // If the coroutine is cancelled during the delay, this line never runs and the message is
        // kept.
        viewModel.errorMessage = null
    }
}
