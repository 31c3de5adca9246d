/*
 * Adapts a plain suspend callback to the suspend (CoroutineScope) -> Unit shape; the scope is not
 * used.
 */
package app.calendar

import kotlinx.coroutines.CoroutineScope

class InvokeCallbackSuspend(
    private val callback: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback()
    }
}
