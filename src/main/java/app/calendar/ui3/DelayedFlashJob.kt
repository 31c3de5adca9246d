/*
 * Waits 16 milliseconds, then asks the given focus requester to take focus.
 */
package app.calendar.ui3

import kotlinx.coroutines.delay

suspend fun delayedFlashJob(
    target: androidx.compose.ui.focus.FocusRequester,
) {
    delay(16L)
    target.requestFocus()
}
