package app.core

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits out the timeout in two delays, then fails the owner's pending continuation, if there is one.
internal suspend fun CoroutineScope.DelayedNotifier(timeoutMillis: Long, owner: WaitingCoroutine) {
    // The two delays sum to timeoutMillis; at zero or below, only the 1 ms delay waits.
    delay(timeoutMillis - 1)
    delay(1)
    owner.continuation?.resumeWithException(TimeoutElapsedException(timeoutMillis))
}
