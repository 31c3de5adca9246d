/*
 * Waits 350 milliseconds, then asks the requester to take focus.
 */
package app.calendar.ui3

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun delayedCallback(focusRequester: FocusRequester) {
    delay(350)
    focusRequester.requestFocus()
}
