/*
 * Calls handlePointerGesture with the shared text state once per pointer gesture, suspending until
 * cancelled.
 */
package app.calendar.ui3

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun LoadCoroutine(scope: PointerInputScope, inputState: MutableState<String>) {
    scope.awaitEachGesture { handlePointerGesture(inputState) }
}
