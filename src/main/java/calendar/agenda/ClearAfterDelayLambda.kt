/*
 * Waits 300 ms, then clears the highlighted event ID.
 */
package calendar.agenda

import androidx.compose.runtime.MutableState

suspend fun ClearAfterDelayLambda(highlightedId: MutableState<String?>) {
    kotlinx.coroutines.delay(300)
    highlightedId.value = null
}
