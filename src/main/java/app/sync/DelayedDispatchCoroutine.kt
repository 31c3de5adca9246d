/*
 * Waits owner.b milliseconds, calls y_2.c(), then offers b_2(7) to the producer scope with
 * trySend, which never suspends.
 */
package app.sync

import D2.b_2
import D2.c_2
import D2.j_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import z2.y_2

class DelayedDispatchCoroutine(
    private val owner: j_2,
    private val scope: ProducerScope<c_2>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        delay(owner.b)
        y_2.c()
        scope.trySend(b_2(7))
    }
}
