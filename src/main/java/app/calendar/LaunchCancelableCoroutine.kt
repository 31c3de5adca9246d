/*
 * Drives progress from a flow of values and, once collection finishes normally, hands control to
 * the connection's onFling; cancellation instead starts a reset animation.
 */
package app.calendar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

suspend fun launchCancelableCoroutine(
    connection: FlingScrollConnection,
    scope: CoroutineScope,
    progress: Animatable<Float, AnimationVector1D>,
    progressFlow: Flow<*>,
) {
    // The reset is launched in scope rather than awaited here, since suspending in the cancelled
    // coroutine would throw again.
    try {
        progressFlow.collect(ProgressCollector(progress, 1))
        connection.onFling()
    } catch (e: CancellationException) {
        // Cancelled gesture: animate the progress back to rest.
        scope.launch { resetProgressCoroutine(progress) }
    }
}
