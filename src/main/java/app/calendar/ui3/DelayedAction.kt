/*
 * Waits 350 milliseconds, then asks the stored focus requester for focus.
 */
package app.calendar.ui3

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class DelayedAction(
    private val onDone2: FocusRequester
) {
    suspend fun run() {
        delay(350L)
        onDone2.requestFocus()
    }
}
